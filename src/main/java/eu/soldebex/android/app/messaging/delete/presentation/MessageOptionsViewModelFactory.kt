/*
 * Creates MessageOptionsViewModel for a ViewModelProvider, passing the dependencies given to its
 * constructor straight through. create rejects, with IllegalArgumentException, any requested class
 * that a MessageOptionsViewModel cannot be assigned to, and builds a new instance on each call.
 */
package eu.soldebex.android.app.messaging.delete.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class MessageOptionsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val deleteMessage: BaseSingleUseCase<BaseResult>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(MessageOptionsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }

        // The cast cannot fail at run time because the check above ensured T accepts a
        // MessageOptionsViewModel.
        @Suppress("UNCHECKED_CAST")
        return MessageOptionsViewModel(application, sessionManager, permissionsManager, stringProvider, deleteMessage) as T
    }
}
