/*
 * Supplies LoginViewModel to ViewModelProvider, since its constructor needs arguments the default
 * provider cannot give. All ten arguments are held as fields and passed through in the
 * constructor's order; the factory adds no logic of its own.
 */
package eu.soldebex.android.app.user.auth.login.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.CompletableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class LoginViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val userLogin: BaseSingleUseCase<User>,
    private val getUserLastEmail: SingleUseCase<String>,
    private val loadLoggedInUser: SingleUseCase<List<User>>,
    private val removeUser: CompletableUseCase,
    private val setLastActiveText: SingleUseCase<List<User>>,
    private val pinCodeLogin: SingleUseCase<User>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class that is LoginViewModel or a supertype of it gets a new instance; any
        // other class falls through to the exception.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            // The cast is unchecked because T is erased at runtime; the isAssignableFrom test
            // above is what keeps the cast sound.
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                userLogin,
                getUserLastEmail,
                loadLoggedInUser,
                removeUser,
                setLastActiveText,
                pinCodeLogin
            ) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
