/*
 * Supplies the Android ViewModelProvider with a MessagesActionViewModel built from the eight
 * collaborators given to the constructor. The factory holds them as fields and passes each one
 * unchanged to every view model it creates, so all those view models share the same instances.
 */
package eu.soldebex.android.app.messaging.navigation.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.messaging.IMessagesStateObesrvable
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class MessagesActionViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadUnreadMessagesCount: BaseSingleUseCase<Int>,
    private val messagesStateObesrvable: IMessagesStateObesrvable,
    private val ablyRealTimeManager: IRealTimeManager,
    private val markUserConversationsAsDelivered: BaseSingleUseCase<BaseResult>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for any supertype of MessagesActionViewModel,
        // ViewModel itself included. The unchecked cast to T holds in those cases because the
        // created object is a subtype of the requested class.
        if (modelClass.isAssignableFrom(MessagesActionViewModel::class.java)) {
            return MessagesActionViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                loadUnreadMessagesCount = loadUnreadMessagesCount,
                messagesStateObesrvable = messagesStateObesrvable,
                ablyRealTimeManager = ablyRealTimeManager,
                markUserConversationsAsDelivered = markUserConversationsAsDelivered
            ) as T
        }
        // A request for an unrelated view model class ends here, so it fails when the view model
        // is created instead of returning an object of the wrong type.
        throw IllegalArgumentException("Unknown view model class")
    }
}
