/*
 * ViewModelProvider factory that builds a ChangePasswordViewModel from the injected application,
 * session manager, permissions manager, string provider and password-change use case.
 */
package eu.soldebex.android.app.accountsettings.change.password.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChangePasswordViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val changePassword: BaseSingleUseCase<String?>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when the requested class is ChangePasswordViewModel or a
        // supertype of it, such as ViewModel. Any other request throws IllegalArgumentException.
        return if (modelClass.isAssignableFrom(ChangePasswordViewModel::class.java)) {
            ChangePasswordViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                changePassword
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
