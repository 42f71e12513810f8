/*
 * Feeds unreadMessagesCountLiveData from three sources: the count use case, the count-updated
 * events of IMessagesStateObesrvable, and the realtime counter channel for the current institute
 * and user. The latest post wins.
 */
package eu.soldebex.android.app.messaging.navigation.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.messaging.IMessagesStateObesrvable
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the unread messages count of the messages action up to date: it is loaded on start,
 * again whenever the messages screen closes, and taken from the live counter channel in between.
 * Starting also tells the server the user's messages were delivered.
 */
class MessagesActionViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadUnreadMessagesCount: BaseSingleUseCase<Int>,
    private val messagesStateObesrvable: IMessagesStateObesrvable,
    private val ablyRealTimeManager: IRealTimeManager,
    private val markUserConversationsAsDelivered: BaseSingleUseCase<BaseResult>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val unreadMessagesCountLiveData = MutableLiveData<Int>()
    /**
     * Holds only the two IMessagesStateObesrvable subscriptions; the realtime channel is left
     * separately in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Kept so onCleared leaves the same channel that start joined.
     */
    private var institutionId = ""
    private var userId = ""

    override fun start(args: Map<String, Any>) {
        // Cleared first so that a repeated start does not add a second pair of subscriptions.
        compositeDisposable.clear()
        compositeDisposable.add(messagesStateObesrvable.subscribeMessagesClosed { loadUnreadMessagesCount() })
        compositeDisposable.add(messagesStateObesrvable.subscribeMessagesCountUpdated { unreadMessagesCountLiveData.postValue(it) })
        // No success or error handler is passed for the delivered call.
        subscribeSingle(markUserConversationsAsDelivered.getSingle())
        loadUnreadMessagesCount()
        // The channel is joined only after both the institute and the logged-in user are known; a
        // null institute gives an empty id.
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeSingle({ user ->
                institutionId = institute?.id ?: ""
                userId = user.id
                ablyRealTimeManager.subscribeToConversationsCounterChannel(institutionId, userId) {
                    unreadMessagesCountLiveData.postValue(it)
                }
            })
        }
    }

    private fun loadUnreadMessagesCount() {
        // Inside this function the bare name refers to the use case property, while the calls with
        // parentheses elsewhere reach this function.
        subscribeSingle(loadUnreadMessagesCount.getSingle(), { unreadMessagesCountLiveData.postValue(it) })
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        ablyRealTimeManager.unSubscribeToConversationsCounterChannel(institutionId, userId)
    }
}
