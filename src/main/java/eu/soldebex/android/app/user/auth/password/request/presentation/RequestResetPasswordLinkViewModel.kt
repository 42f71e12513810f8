/*
 * Drives the screen shown when a password-reset link cannot be used. start publishes the email and
 * a status message, and requestNewLink asks the use case for a new link and publishes the returned
 * message on success. The nested Factory passes in the email, the link status and the use case
 * through the constructor, because ViewModelProvider is what creates the instance. Loading
 * visibility is switched on before the request and off in both callbacks through BaseViewModel.
 */
package eu.soldebex.android.app.user.auth.password.request.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.RequestResetPasswordLinkParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.rxkotlin.subscribeBy

class RequestResetPasswordLinkViewModel(application: Application,
                                        sessionManager: ISessionManager,
                                        permissionsManager: IPermissionsManager,
                                        stringProvider: IStringProvider,
                                        private val email: String,
                                        private val linkStatus: Int,
                                        private val requestActivationLink: SingleUseCase<BaseResult,
                                                RequestResetPasswordLinkParams>)
    : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Set once by start to the constructor's email; nothing else in this class writes to it.
     */
    val emailLiveData = MutableLiveData<String>()

    val messageLiveData = MutableLiveData<String>()

    /**
     * Receives the message field of the use case result, and only after a successful link request.
     */
    val requestLinkSuccessLiveData = MutableLiveData<String>()

    override fun start(args: Map<String, Any>) {
        // postValue lets start run on any thread, and observers still receive the values on the
        // main thread.
        emailLiveData.postValue(email)
        messageLiveData.postValue(getStatusMessage(linkStatus))
    }

    fun requestNewLink(){
        setLoadingVisible(true)

        val requestResetPasswordLinkParams =
            RequestResetPasswordLinkParams(email)
        // The request reuses the same email that was shown on screen. An error only hides the
        // loading indicator, and no message or success value is posted.
        requestActivationLink.getSingle(requestResetPasswordLinkParams)
            .subscribeBy(
                onError = {
                    setLoadingVisible(false)
                }, onSuccess = {
                    setLoadingVisible(false)
                    requestLinkSuccessLiveData.postValue(it.message)
                }
            )
    }

    /**
     * Maps the link status code to display text. 0 gives the expired-link text and 2 the
     * inactive-account text. Every other value, such as 1 or -1, falls to the invalid-link text;
     * for example, linkStatus 2 yields account_is_inactive.
     */
    private fun getStatusMessage(status: Int): String {
        return when(status){
            0 -> {
                getString(R.string.reset_password_link_expired)
            }
            2 -> {
                getString(R.string.account_is_inactive)
            }
            else -> {
                getString(R.string.invalid_link)
            }
        }
    }

    /**
     * Carries the screen-specific email and linkStatus along with the shared dependencies, so that
     * each created view model is bound to one link attempt.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val email: String,
                  private val linkStatus: Int,
                  private val requestActivationLink: SingleUseCase<BaseResult,
                          RequestResetPasswordLinkParams>)
        : ViewModelProvider.Factory{

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only RequestResetPasswordLinkViewModel or its supertypes pass this check, which
            // keeps the unchecked cast below valid.
            if(modelClass.isAssignableFrom(RequestResetPasswordLinkViewModel::class.java)){
                @Suppress("UNCHECKED_CAST")
                return RequestResetPasswordLinkViewModel(application, sessionManager, permissionsManager,
                    stringProvider, email, linkStatus, requestActivationLink) as T
            }else{
                throw IllegalArgumentException("Unknown view model class")
            }
        }

    }
}
