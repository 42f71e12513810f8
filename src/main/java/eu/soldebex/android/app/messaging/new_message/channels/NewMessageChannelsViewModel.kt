/*
 * Loads channel recipients page by page for the new-message screen and keeps the user's picks in
 * selectedItems, so each loaded page comes back with those channels ticked. The screen drives it:
 * reset and setKeyword set up a query, loadMessagingRecipients fetches the current page, and
 * loadMoreChannels fetches the next one. onItemSelected and unselectChannel edit the picks. A
 * reset-recipients event from IMessagingObservable drops the picks and reloads from page 1.
 */
package eu.soldebex.android.app.messaging.new_message.channels

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.messaging.new_message.entities.MessagingChannelRecipientModel
import com.soldebex.domain.messaging.new_message.params.LoadMessagingChannelsRecipientsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * Pages through the channels (classes, groups, the institute) a new message can go to, matching
 * the search keyword; channels the user picked stay ticked across pages and searches.
 */
class NewMessageChannelsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadMessagingChannelsRecipients: BaseSingleUseCase<PagedList<MessagingChannelRecipientModel>, LoadMessagingChannelsRecipientsParams>,
    private val messagingChannelRecipientModelViewMapper: UniModelMapper<MessagingChannelRecipientModel, MessagingRecipientModelView>,
    private val messagingObservable: IMessagingObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val channelsLiveData = SingleLiveEvent<List<MessagingRecipientModelView>>()
    /**
     * Later pages, for the screen to append; the first page goes to channelsLiveData.
     */
    val moreChannelsLiveData = SingleLiveEvent<List<MessagingRecipientModelView>>()
    val canLoadMoreChannelsLiveData = SingleLiveEvent<Boolean>()
    val channelsEmptyLiveData = SingleLiveEvent<Boolean>()

    private var pageNumber = 1
    /**
     * False until a response reports a next page, so loadMoreChannels does nothing before the
     * first load.
     */
    private var canLoadMore = false
    /**
     * Null means no filter; setKeyword turns an empty text into null.
     */
    private var keyword: String? = null
    private val selectedItems = ArrayList<MessagingRecipientModelView>()
    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        // The keyword is left as it is, so the reload keeps the current search.
        compositeDisposable.add(messagingObservable.subscribeToResetRecipients {
            selectedItems.clear()
            pageNumber = 1
            loadMessagingRecipients()
        })
        loadMessagingRecipients()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun loadMessagingRecipients() {
        setLoadingVisible(true)
        subscribeSingle(loadMessagingChannelsRecipients.getSingle(LoadMessagingChannelsRecipientsParams(pageNumber, keyword)), { result ->
            setLoadingVisible(false)
            val selectedIds = selectedItems.map { it.id }
            // For example with picks 5 and 9 and a page of channels 3, 5 and 7, only 5 comes back
            // ticked.
            val channels = result.data.mapFromWith(messagingChannelRecipientModelViewMapper).onEach { it.isSelected = selectedIds.contains(it.id) }
            if (result.paginationMeta.pagination.isFirstPage) {
                channelsLiveData.postValue(channels)
                // The empty flag is posted only for a first page.
                channelsEmptyLiveData.postValue(channels.isEmpty())
            } else {
                moreChannelsLiveData.postValue(channels)
            }
            canLoadMore = result.paginationMeta.pagination.hasNext
            canLoadMoreChannelsLiveData.postValue(canLoadMore)
            // The page number moves on only when there is a next page; for example page 1 with
            // nextPage 2 makes the next call fetch page 2.
            if (canLoadMore) pageNumber = result.paginationMeta.pagination.nextPage
        }, {
            // The page number is unchanged, so a retry asks for the same page.
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun loadMoreChannels() {
        if (canLoadMore) loadMessagingRecipients()
    }

    /**
     * Paging and the keyword start over; the selection is kept.
     */
    fun reset() {
        // Loads nothing by itself; the screen must call loadMessagingRecipients afterwards.
        pageNumber = 1
        canLoadMore = false
        keyword = null
    }

    fun setKeyword(keyword: String) {
        // Leaves the page number alone, so a search from page 1 needs reset first; reset must come
        // before this because reset clears the keyword.
        this.keyword = keyword.ifEmpty { null }
    }

    fun onItemSelected(item: MessagingRecipientModelView) {
        // Toggles by id: a picked channel is removed, and any other is added.
        selectedItems.find { it.id == item.id }?.let { selectedItems.remove(it) } ?: selectedItems.add(item)
    }

    fun unselectChannel(channelId: Int) {
        selectedItems.removeAll { it.id == channelId }
    }
}
