/*
 * Builds ForgotPasswordViewModel instances for the lifecycle ViewModelProvider, giving each one
 * the application, session and permissions managers, string provider and forgot-password use case
 * that this factory holds. A request for any other class fails with an exception.
 */
package eu.soldebex.android.app.user.auth.password.forgot.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.ForgotPasswordParams

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ForgotPasswordViewModelFactory(private val application: Application,
                                      private val sessionManager: ISessionManager,
                                      private val permissionsManager: IPermissionsManager,
                                      private val stringProvider: IStringProvider,
                                      private val callForgetPassword: BaseSingleUseCase<BaseResult, ForgotPasswordParams>)
: ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is ForgotPasswordViewModel or one of its
        // supertypes, so the unchecked cast to T holds in exactly those cases.
        if(modelClass.isAssignableFrom(ForgotPasswordViewModel::class.java)){
            @Suppress("UNCHECKED_CAST")
            return ForgotPasswordViewModel(application, sessionManager, permissionsManager, stringProvider,
                callForgetPassword) as T
        }else{
            // Fails loudly so that a wrong factory wiring shows up when the view model is first
            // requested.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
