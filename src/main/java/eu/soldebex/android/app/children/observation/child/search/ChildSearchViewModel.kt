/*
 * Finds children to add to a list of chosen children, in one of two modes picked once the
 * logged-in user is known. Institution mode asks the server page by page: search resets to page 1
 * and loadMore advances it. Parent mode filters, in memory, a list loaded once in start and never
 * pages. Both paths drop any child in filteredChildren, which the host keeps in step through the
 * add, remove and set methods. Results and whether more can be loaded go out through subjects.
 */
package eu.soldebex.android.app.children.observation.child.search

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.observation.FilterCanAddObservationChildrenParams
import com.soldebex.domain.children.observation.SearchChildrens
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

/**
 * Staff search the institute's children page by page; a contact picks among their own children
 * that they may add observations for. Children already chosen (the filtered ones) are never
 * offered.
 */
class ChildSearchViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val queryInstitutionChildrens: SingleUseCase<List<InstituteChild>>,
    private val loadParentChildren: SingleUseCase<List<ChildModel>>,
    private val childModelMapper: ModelMapper<ChildModel, InstituteChild>,
    private val filterCanAddChildren: com.soldebex.domain.base.v2.SingleUseCase<List<ChildModel>, FilterCanAddObservationChildrenParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class SearchMode { INSTITUTION_CHILDREN, PARENT_CHILDREN }

    val childrenObservable: PublishSubject<List<InstituteChild>> = PublishSubject.create()
    val moreChildrenObservable: PublishSubject<List<InstituteChild>> = PublishSubject.create()
    val loadMoreEnabledObservable: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Stays INSTITUTION_CHILDREN until start confirms a contact, so searches made before that
     * query the institution.
     */
    var selectedSearchMode = SearchMode.INSTITUTION_CHILDREN

    private val filteredChildren = mutableListOf<InstituteChild>()
    private var parentChildren: List<InstituteChild> = emptyList()
    private var query = ""
    private var page = 1

    override fun start(args: Map<String, Any>) {
        getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }, onSuccess = { user ->
            if (user.isContact) {
                selectedSearchMode = SearchMode.PARENT_CHILDREN
                // Loads the parent's children, keeps only those the filter use case returns and
                // maps them to InstituteChild. If this fails, parentChildren stays empty and
                // parent-mode searches show nothing.
                subscribeSingle(
                    loadParentChildren.getSingle().flatMap { filterCanAddChildren.getSingle(FilterCanAddObservationChildrenParams(it)) },
                    onSuccess = { parentChildren = it.mapFromWith(childModelMapper) }
                )
            }
        })
    }

    fun search(query: String) {
        this.query = query
        page = 1
        if (selectedSearchMode == SearchMode.PARENT_CHILDREN) {
            // Case-insensitive substring match: the query "an" keeps "Anna" and "Jonathan", and an
            // empty query matches every child.
            childrenObservable.onNext(parentChildren.filter { it.fullName.contains(query, true) }.withoutFiltered())
            loadMoreEnabledObservable.onNext(false)
        } else {
            loadPage { children ->
                childrenObservable.onNext(children.withoutFiltered())
                // More is offered while a page comes back non-empty, even if every child on it was
                // filtered out.
                loadMoreEnabledObservable.onNext(children.isNotEmpty())
            }
        }
    }

    fun loadMore() {
        if (selectedSearchMode == SearchMode.PARENT_CHILDREN) return
        // The page counter moves before the request and stays advanced whether or not the request
        // succeeds.
        page++
        loadPage { children ->
            moreChildrenObservable.onNext(children.withoutFiltered())
            loadMoreEnabledObservable.onNext(children.isNotEmpty())
        }
    }

    private fun loadPage(onLoaded: (List<InstituteChild>) -> Unit) {
        // Reads the query and page fields at call time, so search or loadMore must set them first.
        // On failure, paging is switched off and an error is shown.
        subscribeSingle(
            queryInstitutionChildrens.getSingle(Params(SearchChildrens.KEYWORD to query, SearchChildrens.PAGE_INDEX to page)),
            onSuccess = onLoaded,
            onError = {
                loadMoreEnabledObservable.onNext(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    fun addFilteredRecipient(child: InstituteChild) {
        // Guarding against duplicates means a single remove call clears a child completely.
        if (child !in filteredChildren) filteredChildren.add(child)
    }

    fun removeFilteredRecipient(child: InstituteChild) {
        filteredChildren.remove(child)
    }

    fun setFilteredRecipients(children: List<InstituteChild>) {
        filteredChildren.clear()
        filteredChildren.addAll(children)
    }

    /**
     * The filter is applied at each emission, so a change to filteredChildren affects the next
     * search or page, not results already sent.
     */
    private fun List<InstituteChild>.withoutFiltered() = filter { it !in filteredChildren }
}
