/*
 * Creates PrivacyPolicyViewModel instances for ViewModelProvider, passing it the five dependencies
 * this factory was built with. Requests for any unrelated class are rejected with an exception.
 */
package eu.soldebex.android.app.privacypolicy.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class PrivacyPolicyViewModelFactory(
    val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    val acceptPrivacyPolicy: BaseCompletableUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for PrivacyPolicyViewModel itself or a supertype such as ViewModel. A
        // subclass or an unrelated class throws IllegalArgumentException.
        if (!modelClass.isAssignableFrom(PrivacyPolicyViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }
        // The unchecked cast holds because the check above means T is PrivacyPolicyViewModel or
        // one of its supertypes.
        @Suppress("UNCHECKED_CAST")
        return PrivacyPolicyViewModel(
            application,
            sessionManager,
            permissionsManager,
            stringProvider,
            acceptPrivacyPolicy
        ) as T
    }
}
