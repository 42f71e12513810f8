/*
 * Builds SendMessageViewModel for ViewModelProvider, using the application, managers, string
 * provider and conversation-creation use case given to the factory. Any other requested class is
 * rejected.
 */
package eu.soldebex.android.app.messaging.sendmessagedialog

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The warning is suppressed because the new instance is cast to the generic T after the
 * assignability check.
 */
@Suppress("UNCHECKED_CAST")
class SendMessageViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val createConversation: SingleUseCase<List<Conversation>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel, so requesting those also
        // returns a SendMessageViewModel.
        if (modelClass.isAssignableFrom(SendMessageViewModel::class.java)) {
            return SendMessageViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                createConversation
            ) as T
        }
        // Any unmatched class fails here instead of returning a wrong instance.
        throw IllegalArgumentException("Unknown view model class")
    }
}
