/*
 * Loads the tabs for the new-message screen, gives each a title and a fragment chosen by its id,
 * and publishes the list through LiveData. The chosen tab is kept in selectedTab and passed back
 * to the tab use case on the next load. Once start has run, a reset-recipients signal refreshes
 * the user, then posts a clear-recipients flag, drops the selection and reloads the tabs.
 * onCleared ends that subscription, and Factory builds the model from the same dependencies.
 */
package eu.soldebex.android.app.messaging.new_message.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.User
import com.soldebex.domain.messaging.new_message.entities.MessagingTab
import com.soldebex.domain.messaging.new_message.params.LoadNewMessageTabsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.new_message.channels.NewMessageChannelsFragment
import eu.soldebex.android.app.messaging.new_message.children.NewMessageChildrenFragment
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.android.app.messaging.new_message.staff.NewMessageStaffFragment
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

class NewMessageViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        loadNewMessageTabs: BaseSingleUseCase<List<MessagingTab>, LoadNewMessageTabsParams>,
        messagingRecipientModelMapper: UniModelMapper<in MessagingRecipientModelView, RecipientModel>,
        refreshUser: com.soldebex.domain.base.BaseSingleUseCase<User>,
        messageObservable: IMessagingObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    private val loadNewMessageTabs: BaseSingleUseCase<List<MessagingTab>, LoadNewMessageTabsParams>
    private val messagingRecipientModelMapper: UniModelMapper<MessagingRecipientModelView, RecipientModel>
    private val refreshUser: com.soldebex.domain.base.BaseSingleUseCase<User>
    private val messageObservable: IMessagingObservable
    /**
     * Null until selectTab runs, and set back to null after a user refresh; sent to the use case
     * inside LoadNewMessageTabsParams on each load.
     */
    private var selectedTab: MessagingTab? = null

    // Tabs States
    val newMessageTabsLiveData: MutableLiveData<List<MessagingTab>> = MutableLiveData()
    /**
     * The same list instance is cleared, refilled and posted on every load, so observers always
     * get this one mutable reference.
     */
    var newMessageTabs: MutableList<MessagingTab> = mutableListOf()

    // Recipients
    var notifyToClearRecipientsLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds only the reset-recipients subscription made in start.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        this.loadNewMessageTabs = loadNewMessageTabs
        this.messagingRecipientModelMapper = messagingRecipientModelMapper
        this.refreshUser = refreshUser
        this.messageObservable = messageObservable
    }

    override fun start(args: Map<String, Any>) {
        // Clearing first means a second start call replaces the subscription instead of adding
        // one, which would run two refreshes per reset signal.
        compositeDisposable.clear()
        compositeDisposable.add(messageObservable.subscribeToResetRecipients { callRefreshUser() })
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun callRefreshUser() {
        subscribeSingle(
                refreshUser.getSingle(),
                {
                    // Refresh observables
                    notifyToClearRecipientsLiveData.postValue(true)
                    // Dropped before the reload so the request no longer carries the tab chosen
                    // before the refresh.
                    selectedTab = null
                    loadNewMessageTabs(true)
                },
                { throwable: Throwable ->
                    logError("Error refreshing user info", throwable)
                }
        )
    }

    fun loadNewMessageTabs(reselectTab: Boolean = false) {
        setLoadingVisible(true)

        // Sends whatever tab selectTab last stored, or null if none has been chosen yet.
        subscribeSingle(
                loadNewMessageTabs.getSingle(LoadNewMessageTabsParams(selectedTab)),
                { it: List<MessagingTab> ->
                    setLoadingVisible(false)
                    // Replaces the contents in place rather than assigning a new list, keeping the
                    // reference already posted to observers.
                    newMessageTabs.clear()
                    newMessageTabs.addAll(setupTabs(it))
                    newMessageTabsLiveData.postValue(newMessageTabs)
                },
                { throwable: Throwable ->
                    setLoadingVisible(false)
                    // On failure the old tab list and LiveData value stay as they were; only the
                    // loading indicator is hidden.
                    logError("Error loading new message tabs", throwable)
                }
        )
    }

    fun selectTab(position: Int) {
        // position must index newMessageTabs, otherwise this throws IndexOutOfBoundsException. For
        // tabs with ids 0, 1 and 2, position 1 gives id 1.
        val selectedId = newMessageTabs[position].id
        // Flags are set on the shared tab objects without posting to LiveData. With id 1 chosen,
        // tabs 0 and 2 become unselected and tab 1 selected; tabs sharing an id would all be
        // flagged.
        newMessageTabs.forEach { it.isSelected = it.id == selectedId }

        // Persist tab data
        selectedTab = newMessageTabs.find { it.id == selectedId }
    }

    /**
     * Changes the incoming tab objects in place and returns them, so every load creates a new
     * fragment for each tab.
     */
    private fun setupTabs(items: List<MessagingTab>): List<MessagingTab> {
        return items.map {
            it.title = getTabTitle(it.id)
            it.fragment = getTabFragment(it)
            it
        }
    }

    /**
     * Ids 0, 1 and 2 map to channels, staff and children fragments; any other id throws while the
     * tab list is being set up.
     */
    private fun getTabFragment(tab: MessagingTab): BaseFragment {
        return when (tab.id) {
            0 -> NewMessageChannelsFragment.newInstance()
            1 -> NewMessageStaffFragment.newInstance()
            2 -> NewMessageChildrenFragment.newInstance()
            else -> throw IllegalStateException("Invalid Tab Fragment")
        }
    }

    /**
     * Uses the same id scheme as getTabFragment, so a tab gets a title only if it also gets a
     * fragment.
     */
    private fun getTabTitle(tabId: Int): String {
        return when (tabId) {
            0 -> getString(R.string.channels)
            1 -> getString(R.string.staff)
            2 -> getString(R.string.children)
            else -> throw IllegalStateException("Invalid Tab Title")
        }
    }

    /**
     * Converts one recipient view item by handing it and the injected mapper to mapFromWith.
     */
    fun mapRecipientModel(item: MessagingRecipientModelView): RecipientModel {
        return mapFromWith(item, messagingRecipientModelMapper)
    }

    /**
     * Keeps the constructor arguments so that the ViewModelProvider can create the model when it
     * needs one.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  loadNewMessageTabs: BaseSingleUseCase<List<MessagingTab>, LoadNewMessageTabsParams>,
                  messagingRecipientModelMapper: UniModelMapper<in MessagingRecipientModelView, RecipientModel>,
                  refreshUser: com.soldebex.domain.base.BaseSingleUseCase<User>,
                  messageObservable: IMessagingObservable
    ) : ViewModelProvider.Factory {

        private val loadNewMessageTabs: BaseSingleUseCase<List<MessagingTab>, LoadNewMessageTabsParams>
        private val messagingRecipientModelMapper: UniModelMapper<MessagingRecipientModelView, RecipientModel>
        private val refreshUser: com.soldebex.domain.base.BaseSingleUseCase<User>
        private val messageObservable: IMessagingObservable

        init {
            this.loadNewMessageTabs = loadNewMessageTabs
            this.messagingRecipientModelMapper = messagingRecipientModelMapper
            this.refreshUser = refreshUser
            this.messageObservable = messageObservable
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This is true when modelClass is NewMessageViewModel or one of its supertypes, such
            // as ViewModel itself.
            if (modelClass.isAssignableFrom(NewMessageViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return NewMessageViewModel(
                        application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadNewMessageTabs,
                        messagingRecipientModelMapper,
                        refreshUser,
                        messageObservable
                ) as T
            }
            // Any class that NewMessageViewModel cannot be cast to is rejected here.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
