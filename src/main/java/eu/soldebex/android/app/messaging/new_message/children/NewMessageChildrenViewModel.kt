/*
 * Loads a paged list of class recipients for a new message, maps each page to view models, marks
 * which contacts are selected, and posts the result through one-shot live events. start subscribes
 * to a reset signal and fetches the first page. Each successful fetch runs a selection pass in a
 * launched coroutine that ends in selectionCallback, and handlePaging records whether there is a
 * next page and which one it is. pageNumber, canLoadMore, keyword and selectedItems are mutable
 * state shared by these calls, and reset rewinds that state without fetching.
 */
package eu.soldebex.android.app.messaging.new_message.children

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import com.soldebex.domain.messaging.new_message.params.LoadMessagingChildrenRecipientsV2Params
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

import java.util.HashMap

import kotlinx.coroutines.launch

class NewMessageChildrenViewModel(application: Application,
                                  sessionManager: ISessionManager,
                                  permissionsManager: IPermissionsManager,
                                  stringProvider: IStringProvider,
                                  private val loadMessagingChildrenRecipients: BaseSingleUseCase<PagedList<MessagingClassRecipientModel>, Params>,
                                  private val messagingChildrenRecipientModelViewMapper: UniModelMapper<MessagingClassRecipientModel, MessagingRecipientModelView>,
                                  private val messagingObservable: IMessagingObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives a first page, which replaces the shown list, while childrenLoadMoreLiveData
     * receives later pages to append.
     */
    val childrenLiveData = SingleLiveEvent<List<MessagingRecipientModelView>>()
    val childrenLoadMoreLiveData = SingleLiveEvent<List<MessagingRecipientModelView>>()
    /**
     * Set from the raw page data before mapping, so it is true whenever the server returned no
     * rows for the fetched page.
     */
    val childrenEmptyLiveData = SingleLiveEvent<Boolean>()
    val canLoadMoreChildrenLiveData = SingleLiveEvent<Boolean>()
    /**
     * The page the next fetch asks for; after a page that has a next one it holds
     * pagination.nextPage, otherwise it keeps the last fetched number.
     */
    private var pageNumber = 1
    private var canLoadMore = false
    var keyword: String? = null
    /**
     * When true, selection comes from participantsIds instead of selectedItems, and matching
     * contacts are also flagged as already added.
     */
    var showAlreadyAdded = false
    /**
     * Matched against item and contact ids converted to strings.
     */
    var participantsIds:List<String> = emptyList()
    /**
     * Keyed by a child's id with one chosen contact as the value, so each child holds at most one
     * selected contact; adjustSelection re-applies it to every freshly loaded page.
     */
    internal  val selectedItems = HashMap<Int, MessagingRecipientModelView>()
    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a repeated start from stacking reset subscriptions.
        compositeDisposable.clear()
        // A reset rewinds to page 1 and reloads with the current keyword, so the next post
        // replaces the list.
        compositeDisposable.add(messagingObservable.subscribeToResetRecipients {
            pageNumber = 1
            loadMessagingChildrenRecipients()
        })
        loadMessagingChildrenRecipients()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun loadMessagingChildrenRecipients() {
        setLoadingVisible(true)
        // Fetches the page in pageNumber, filtered by the current keyword, which may be null.
        subscribeSingle(loadMessagingChildrenRecipients.getSingle(LoadMessagingChildrenRecipientsV2Params(pageNumber, keyword)),
                onSuccess = {
                    setLoadingVisible(false)
                    val childrenList = it.data.mapFromWith(messagingChildrenRecipientModelViewMapper)
                    if(showAlreadyAdded){
                        // Marks top-level rows selected when their id, as a string, is in
                        // participantsIds; map is used only for its side effect.
                        childrenList.map { item ->
                            item.isSelected = participantsIds.contains(item.id.toString())
                        }
                    }
                    if (showAlreadyAdded){
                        // Both selection passes run in a coroutine and only then call
                        // selectionCallback, whose replace-or-append choice reads pageNumber, the
                        // value handlePaging advances.
                        adjustParticipantSelection(childrenList) { _ ->
                            this.selectionCallback(it, childrenList)
                        }
                    }else{
                        adjustSelection(childrenList) { _ ->
                            this.selectionCallback(it, childrenList)
                        }
                    }
                    handlePaging(it.paginationMeta.pagination)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                })
    }

    // The first page replaces the list, later pages are appended
    private fun selectionCallback(pagedList: PagedList<MessagingClassRecipientModel>, items: List<MessagingRecipientModelView>) {
        childrenEmptyLiveData.postValue(pagedList.data.isEmpty())
        if (pageNumber == 1) {
            childrenLiveData.postValue(items)
        } else {
            childrenLoadMoreLiveData.postValue(items)
        }
    }

    /**
     * Example: a page reporting hasNext true and nextPage 3 sets pageNumber to 3, so the next load
     * asks for page 3; hasNext false leaves pageNumber unchanged and blocks further loadMore
     * calls.
     */
    private fun handlePaging(pagination: PaginationMeta) {
        canLoadMore = pagination.hasNext
        canLoadMoreChildrenLiveData.postValue(canLoadMore)
        if (canLoadMore) {
            pageNumber = pagination.nextPage
        }
    }

    fun loadMoreMessagingChildrenRecipients() {
        // Does nothing until a fetch has reported a next page, and nothing after reset.
        if (canLoadMore) {
            loadMessagingChildrenRecipients()
        }
    }

    /**
     * Rewinds paging and clears the keyword without fetching or touching selectedItems; a later
     * loadMessagingChildrenRecipients call asks for page 1 with no keyword.
     */
    fun reset() {
        pageNumber = 1
        canLoadMore = false
        keyword = null
    }

    /**
     * Toggles by subItemId: an existing entry under that key is removed, whichever contact is
     * passed, otherwise the item is stored.
     */
    fun onItemSelected(item: MessagingRecipientModelView) {
        if (selectedItems.containsKey(item.subItemId)) {
            selectedItems.remove(item.subItemId)
        } else {
            selectedItems[item.subItemId] = item
        }
    }

    fun unselectContact(contactId: Int, childId:Int) {
        // Removes the entry only when both the child key and the stored contact id match, so a
        // different contact stored under that child stays.
        selectedItems.entries.removeAll { entry ->
            entry.key == childId && entry.value.id == contactId
        }
    }

    /**
     * For each child whose id is a key in selectedItems, sets every contact's isSelected to
     * whether it is that child's stored contact; children without a key keep the flags the mapper
     * gave them.
     */
    private fun adjustSelection(newItems: List<MessagingRecipientModelView>, call: (List<MessagingRecipientModelView>) -> Unit){
        viewModelScope.launch {
            newItems.map {
                it.subItems?.map { childIt ->
                    if (selectedItems.keys.contains(childIt.id)) {
                        childIt.subItems?.map { contactIt ->
                            contactIt.isSelected = selectedItems[childIt.id]?.id == contactIt.id
                        }
                    }
                }
            }
            call(newItems)
        }
    }

    /**
     * Sets each contact's isSelected and alreadyAdded from membership in participantsIds, ignoring
     * selectedItems entirely.
     */
    private fun adjustParticipantSelection(newItems: List<MessagingRecipientModelView>, call: (List<MessagingRecipientModelView>) -> Unit){
        viewModelScope.launch {
            newItems.map {
                it.subItems?.map { childIt ->
                    childIt.subItems?.map { contactIt ->
                        val isChecked = participantsIds.contains(contactIt.id.toString())
                        contactIt.isSelected = isChecked
                        contactIt.alreadyAdded = isChecked
                    }
                }
            }
            call(newItems)
        }
    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadMessagingChildrenRecipients: BaseSingleUseCase<PagedList<MessagingClassRecipientModel>, Params>,
                  private val messagingChildrenRecipientModelViewMapper: UniModelMapper<MessagingClassRecipientModel, MessagingRecipientModelView>,
                  private val messagingObservable: IMessagingObservable) : ViewModelProvider.Factory {
        /**
         * Creates only this view model type, wiring in the factory's dependencies; any other
         * requested class throws IllegalArgumentException.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(NewMessageChildrenViewModel::class.java)) {
                return NewMessageChildrenViewModel(application, sessionManager, permissionsManager, stringProvider,
                        loadMessagingChildrenRecipients, messagingChildrenRecipientModelViewMapper, messagingObservable) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
