/*
 * Builds AccountSettingsViewModel for the lifecycle ViewModelProvider, passing in the dependencies
 * the factory was created with.
 */
package eu.soldebex.android.app.accountsettings.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class AccountSettingsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val callGetSettingsTabs: BaseSingleUseCase<List<@JvmSuppressWildcards Int>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The requested class is accepted only when AccountSettingsViewModel can be assigned to
        // it, so a request for a supertype such as ViewModel also receives this view model. Any
        // other class throws IllegalArgumentException.
        return if (modelClass.isAssignableFrom(AccountSettingsViewModel::class.java)) {
            AccountSettingsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                callGetSettingsTabs
            ) as T
        } else throw IllegalArgumentException("Unknown view model class")
    }
}
