/*
 * Stores the last query, type and page, so search starts a fresh list and loadMore fetches the
 * next page of the same search. Both go through loadPage, which maps domain recipients to views.
 * Results leave on separate subjects for a new list and for appended items, with already-chosen
 * recipients removed from each.
 */
package eu.soldebex.android.app.recipients.search.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.RecipientsSearchType
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Searches recipients page by page for the recipients search field; recipients already chosen
 * (the filtered ones) are never offered.
 */
class RecipientsSearchViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val searchRecipients: SingleUseCase<List<Recipient>>,
    private val modelMapper: ModelMapper<Recipient, RecipientView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * A new list replaces the results, more recipients are appended, and the flag tells whether to
     * offer another page.
     */
    val recipientsObservable: PublishSubject<List<RecipientView>> = PublishSubject.create()
    val moreRecipientsObservable: PublishSubject<List<RecipientView>> = PublishSubject.create()
    val loadMoreEnabledObservable: PublishSubject<Boolean> = PublishSubject.create()

    private val filteredRecipients = mutableListOf<RecipientView>()
    private var query = ""
    private var type = RecipientsSearchType.NEWSFEED
    private var page = 1

    override fun start(args: Map<String, Any>) {
    }

    fun search(query: String, type: RecipientsSearchType) {
        this.query = query
        this.type = type
        page = 1
        loadPage { recipients ->
            recipientsObservable.onNext(recipients.withoutFiltered())
            // The check runs on the page before filtering: a page whose entries are all already
            // chosen gives an empty list but still enables load more. Staff-parent message
            // searches never enable a second page from here.
            loadMoreEnabledObservable.onNext(recipients.isNotEmpty() && type != RecipientsSearchType.MESSAGES_STAFF_PARENT)
        }
    }

    fun loadMore() {
        // Incremented before the request, so page 1 becomes 2 and the stored query and type are
        // reused.
        page++
        loadPage { recipients ->
            moreRecipientsObservable.onNext(recipients.withoutFiltered())
            // There is no type check here, unlike in search; paging is turned off by an empty page
            // or an error.
            loadMoreEnabledObservable.onNext(recipients.isNotEmpty())
        }
    }

    private fun loadPage(onLoaded: (List<RecipientView>) -> Unit) {
        setLoadingVisible(true)
        subscribeSingle(
            searchRecipients.getSingle(Params("query" to query, "type" to type, "page" to page)),
            onSuccess = {
                setLoadingVisible(false)
                onLoaded(it.mapFromWith(modelMapper))
            },
            onError = {
                setLoadingVisible(false)
                loadMoreEnabledObservable.onNext(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    fun addFilteredRecipient(recipients: List<RecipientView>) {
        // Only entries not yet stored are added, checked against the list as it was before the
        // add, so a value repeated inside the argument is stored twice.
        recipients.filter { it !in filteredRecipients }.let { filteredRecipients.addAll(it) }
    }

    fun removeFilteredRecipient(recipient: RecipientView) {
        // Removes the first equal entry only; a missing one is ignored.
        filteredRecipients.remove(recipient)
    }

    fun clearFilteredRecipient() {
        filteredRecipients.clear()
    }

    fun setFilteredRecipients(recipients: List<RecipientView>) {
        filteredRecipients.clear()
        filteredRecipients.addAll(recipients)
    }

    /**
     * Membership uses equals, so a result is hidden only if it equals a stored entry.
     */
    private fun List<RecipientView>.withoutFiltered() = filter { it !in filteredRecipients }.toMutableList()
}
