/*
 * Loads a paged list of staff recipients for a new message and publishes each page through
 * one-shot live events, first pages and later pages on separate channels. Each load sends the
 * current page number and keyword to the use case, maps the models to view items and marks them as
 * selected before posting. Items are marked from the user's own picks, or from the existing
 * participant ids when showAlreadyAdded is set. Pagination state advances after every successful
 * response. A reset signal from the messaging observable restarts loading from page 1.
 */
package eu.soldebex.android.app.messaging.new_message.staff

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.messaging.new_message.entities.MessagingStaffRecipientModel
import com.soldebex.domain.messaging.new_message.params.LoadMessagingStaffRecipientsV2Params
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class NewMessageStaffViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadMessagingStaffRecipients: BaseSingleUseCase<PagedList<MessagingStaffRecipientModel>, LoadMessagingStaffRecipientsV2Params>,
    private val messagingStaffRecipientModelViewMapper: UniModelMapper<MessagingStaffRecipientModel, MessagingRecipientModelView>,
    private val messagingObservable: IMessagingObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadMessagingStaffRecipients: BaseSingleUseCase<PagedList<MessagingStaffRecipientModel>, LoadMessagingStaffRecipientsV2Params>,
        private val messagingStaffRecipientModelViewMapper: UniModelMapper<MessagingStaffRecipientModel, MessagingRecipientModelView>,
        private val messagingObservable: IMessagingObservable
    ) : ViewModelProvider.Factory {

        /**
         * Builds the view model only when the requested class can hold it, passing the factory's
         * dependencies through unchanged; any other class throws.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(NewMessageStaffViewModel::class.java)) {
                return NewMessageStaffViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadMessagingStaffRecipients,
                    messagingStaffRecipientModelViewMapper,
                    messagingObservable
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }

    /**
     * Receives the items of a first page, which the view uses to replace its list.
     */
    val staffLiveData = SingleLiveEvent<List<MessagingRecipientModelView>>()
    /**
     * Receives the items of every later page, which are appended after the earlier ones.
     */
    val staffLoadMoreLiveData = SingleLiveEvent<List<MessagingRecipientModelView>>()
    /**
     * Reflects only the most recent page, so an empty later page also posts true.
     */
    val staffEmptyLiveData = SingleLiveEvent<Boolean>()
    val canLoadMoreStaffLiveData = SingleLiveEvent<Boolean>()

    /**
     * Page to request on the next load; it only moves forward when the server reports another
     * page.
     */
    private var pageNumber = 1
    private var canLoadMore = false

    var keyword: String? = null
    var showAlreadyAdded = false
    var participantsIds: List<String> = emptyList()
    /**
     * Holds the user's picks across pages and searches, and is not cleared by reset.
     */
    val selectedItems = ArrayList<MessagingRecipientModelView>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Clearing first keeps repeated start calls from stacking duplicate reset subscriptions.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(messagingObservable.subscribeToResetRecipients {
            // A reset always reloads from page 1 with the current keyword.
            pageNumber = 1
            loadMessagingStaffRecipients()
        })
        loadMessagingStaffRecipients()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Requests the page held in pageNumber with the current keyword; calling it again without a
     * paging change reloads that same page.
     */
    fun loadMessagingStaffRecipients() {
        setLoadingVisible(true)
        subscribeSingle(
            loadMessagingStaffRecipients.getSingle(
                LoadMessagingStaffRecipientsV2Params(
                    pageNumber,
                    keyword
                )
            ),
            { result ->
                setLoadingVisible(false)
                // Mapped items are flagged in place by one of the two selection helpers before
                // they are posted.
                val data = result.data.mapFromWith(messagingStaffRecipientModelViewMapper)
                if (!showAlreadyAdded) {
                    adjustSelection(data) {
                        if (result.paginationMeta.pagination.isFirstPage) staffLiveData.postValue(
                            it
                        )
                        else staffLoadMoreLiveData.postValue(it)
                        staffEmptyLiveData.postValue(it.isEmpty())
                    }
                } else {
                    adjustParticipantsSelection(data) {
                        if (result.paginationMeta.pagination.isFirstPage) staffLiveData.postValue(
                            it
                        )
                        else staffLoadMoreLiveData.postValue(it)
                        staffEmptyLiveData.postValue(it.isEmpty())
                    }
                }
                // Paging state is updated right after the selection helper is launched, so the
                // following request uses the next page.
                handlePaging(result.paginationMeta.pagination)
            },
            {
                setLoadingVisible(false)
                // On failure the page number and canLoadMore stay as they were, so the same page
                // can be requested again.
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * For example, a response for page 1 with hasNext true and nextPage 2 sets pageNumber to 2;
     * with hasNext false, pageNumber keeps its value and further loads are blocked.
     */
    private fun handlePaging(pagination: PaginationMeta) {
        canLoadMore = pagination.hasNext
        canLoadMoreStaffLiveData.postValue(canLoadMore)
        if (canLoadMore) pageNumber = pagination.nextPage
    }

    /**
     * Does nothing once the last page has been reached or before any page has loaded.
     */
    fun loadMoreMessagingStaffRecipients() {
        if (canLoadMore) loadMessagingStaffRecipients()
    }

    /**
     * Only clears paging and search state; the caller must start a new load afterwards.
     */
    fun reset() {
        pageNumber = 1
        canLoadMore = false
        keyword = null
    }

    /**
     * Toggles by equality of the whole item, so an item that compares as different from the stored
     * one is added a second time instead of removed.
     */
    fun onItemSelected(item: MessagingRecipientModelView) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else selectedItems.add(item)
    }

    /**
     * Removes only the first selected item with this id.
     */
    fun unselectStaff(itemId: Int) {
        selectedItems.find { it.id == itemId }?.also {
            selectedItems.remove(it)
        }
    }

    /**
     * Flags each incoming item whose id appears among the selected items, so picks made earlier
     * stay checked on new pages, then hands the same list to the callback.
     */
    private fun adjustSelection(
        newItems: List<MessagingRecipientModelView>,
        call: (List<MessagingRecipientModelView>) -> Unit
    ) {
        viewModelScope.launch {
            newItems.forEach { item ->
                val selectedIds = selectedItems.map { it.id }
                item.isSelected = selectedIds.contains(item.id)
            }
            call(newItems)
        }
    }

    // Marks items whose id is already among the conversation participants
    private fun adjustParticipantsSelection(
        newItems: List<MessagingRecipientModelView>,
        call: (List<MessagingRecipientModelView>) -> Unit
    ) {
        viewModelScope.launch {
            newItems.forEach {
                logDebug(this, "${it.id}  ${participantsIds.contains(it.id.toString())}")
                // Participant ids are strings, so an item with id 42 is matched against "42".
                it.isSelected = participantsIds.contains(it.id.toString())
            }
            call(newItems)
        }
    }
}
