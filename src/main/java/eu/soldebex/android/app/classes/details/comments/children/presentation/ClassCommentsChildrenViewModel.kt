/*
 * Loads status comments one page at a time, filtered by the selected children and statuses, and
 * posts the mapped results to LiveData. loadChildrenStatusComments sends the current filters and
 * page number to the use case. On success it maps the page, routes it to the first-page or
 * load-more stream, and updates the paging state and the running comment count.
 * loadMoreChildrenStatusComments repeats the request only while the last response reported a next
 * page. reset puts the paging state back to page one.
 */
package eu.soldebex.android.app.classes.details.comments.children.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.params.LoadChildrenStatusCommentsParams
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.classes.details.comments.common.UserStatusCommentModel
import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsPublisher
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ClassCommentsChildrenViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildrenStatusCommentsUseCase: BaseSingleUseCase<PagedList<ChildrenStatusCommentModel>, LoadChildrenStatusCommentsParams>,
    private val childrenStatusCommentsModelMapper: UniModelMapper<ChildrenStatusCommentModel, UserStatusCommentModel>,
    private val commentsPublisher: ICommentsPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The page to request next. It is replaced by the server's next page after each response that
     * has one.
     */
    private var pageNumber = 1
    private var canLoadMore = false
    /**
     * Running total of comments received since the last reset, which is passed to the comments
     * publisher.
     */
    private var commentsCount = 0

    var selectedChildrenIds = emptyList<String>()
    /**
     * Passed to the use case unchanged, unlike selectedChildrenIds, which first goes through
     * toWithoutSpaceCommaSeparated.
     */
    var selectedStatusesIds: String = ""
    val userStatusCommentsLiveData = MutableLiveData<List<UserStatusCommentModel>>()
    val userStatusCommentsLordMoreLiveData = MutableLiveData<List<UserStatusCommentModel>>()
    val userStatusCommentsEmptyLiveData = MutableLiveData<Boolean>()
    /**
     * Starts false. Once a non-empty page has been handled it is only posted while false, so later
     * loads do not set it back.
     */
    val shouldShowFilterWidget = MutableLiveData(false)

    fun loadChildrenStatusComments() {
        val selectedChildrenIdsAsString = selectedChildrenIds.toWithoutSpaceCommaSeparated()
        val params = LoadChildrenStatusCommentsParams(selectedChildrenIdsAsString, selectedStatusesIds, pageNumber)
        val single = loadChildrenStatusCommentsUseCase.getSingle(params)

        setLoadingVisible(true)
        subscribeSingle(single, {
            setLoadingVisible(false)

            val values = it.data.mapFromWith(childrenStatusCommentsModelMapper)

            // The server's pagination decides where the page goes. A first page goes to
            // userStatusCommentsLiveData, and any later page goes to
            // userStatusCommentsLordMoreLiveData.
            if (it.paginationMeta.pagination.isFirstPage) {
                userStatusCommentsLiveData.postValue(values)
            } else {
                userStatusCommentsLordMoreLiveData.postValue(values)
            }

            // This reflects only the current page, so an empty later page also posts true.
            userStatusCommentsEmptyLiveData.postValue(values.isEmpty())

            if (shouldShowFilterWidget.value == false) {
                shouldShowFilterWidget.postValue(values.isNotEmpty())
            }

            // Paging and the counter change only on success, so after an error the same page
            // number is requested again.
            handlePaging(it.paginationMeta)
            updateCounter(values.size)
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    /**
     * When hasNext is false, pageNumber keeps its old value and canLoadMore stops further
     * load-more calls.
     */
    private fun handlePaging(paginationMeta: MetaModel) {
        canLoadMore = paginationMeta.pagination.hasNext
        if (canLoadMore) {
            pageNumber = paginationMeta.pagination.nextPage
        }
    }

    fun loadMoreChildrenStatusComments() {
        if (canLoadMore) {
            loadChildrenStatusComments()
        }
    }

    /**
     * Clears the paging state, the status filter and the counter, but leaves selectedChildrenIds
     * and the current LiveData values as they are.
     */
    fun reset() {
        pageNumber = 1
        canLoadMore = false
        selectedStatusesIds = ""
        commentsCount = 0
    }

    /**
     * Counts add up across pages. A first page of 20 and a second page of 5 notify the publisher
     * with 20, then 25.
     */
    private fun updateCounter(size: Int) {
        commentsCount += size
        commentsPublisher.notifyOnChildrenCount(commentsCount)
    }

    override fun start(args: Map<String, Any>) {
        // ignored
    }

    /**
     * Creates ClassCommentsChildrenViewModel for a ViewModelProvider. The requested class must be
     * this view model or one of its supertypes; any other class throws IllegalArgumentException.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildrenStatusCommentsUseCase: BaseSingleUseCase<PagedList<ChildrenStatusCommentModel>,
                LoadChildrenStatusCommentsParams>,
        private val childrenStatusCommentsModelMapper: UniModelMapper<ChildrenStatusCommentModel,
                UserStatusCommentModel>,
        private val commentsPublisher: ICommentsPublisher
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ClassCommentsChildrenViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ClassCommentsChildrenViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadChildrenStatusCommentsUseCase,
                    childrenStatusCommentsModelMapper,
                    commentsPublisher
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }

    }
}
