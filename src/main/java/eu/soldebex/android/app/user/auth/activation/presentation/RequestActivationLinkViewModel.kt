/*
 * Lets the user ask for a fresh activation link. It shows the account email and a message chosen
 * from an integer link status, then sends the request through the injected use case and posts the
 * returned message. Call start before observing, so both LiveData values hold the email and status
 * text. requestNewLink shows the loading indicator and hides it on either outcome, but it posts a
 * value only on success. The nested Factory lets ViewModelProvider build the model with the
 * per-screen email and status as constructor arguments.
 */
package eu.soldebex.android.app.user.auth.activation.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.RequestActivationLinkParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.rxkotlin.subscribeBy

class RequestActivationLinkViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val email: String,
    private val linkStatus: Int,
    private val requestActivationLink: SingleUseCase<BaseResult, RequestActivationLinkParams>
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {

    /**
     * The three LiveData fields are written with postValue, so they may be updated from a
     * background thread; values reach observers on the main thread.
     */
    val emailLiveData = MutableLiveData<String>()
    val messageLiveData = MutableLiveData<String>()
    val requestLinkSuccessLiveData = MutableLiveData<String>()

    override fun start(args: Map<String, Any>) {
        emailLiveData.postValue(email)
        // The status integer passed to the constructor is turned into display text once, here,
        // rather than on each observation.
        messageLiveData.postValue(getStatusMessage(linkStatus))
    }

    private fun getStatusMessage(linkStatus: Int): String {
        // Only 0 and 2 have their own texts; any other value falls to the invalid-link text, for
        // example 1, 5 or -1.
        return when (linkStatus) {
            0 -> getString(R.string.activation_link_expired)
            2 -> getString(R.string.account_is_inactive)
            else -> getString(R.string.invalid_link)
        }
    }

    fun requestNewLink() {
        setLoadingVisible(true)
        // The request carries only the email passed to the constructor; the status plays no part
        // in it.
        requestActivationLink.getSingle(RequestActivationLinkParams(email))
            .subscribeBy(
                onError = {
                    setLoadingVisible(false)
                },
                onSuccess = {
                    setLoadingVisible(false)
                    requestLinkSuccessLiveData.postValue(it.message)
                }
            )
    }

    /**
     * A ViewModel with constructor arguments cannot be built by the default provider, so this
     * factory holds the values until create is called.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val email: String,
        private val linkStatus: Int,
        private val requestActivationLink: SingleUseCase<BaseResult, RequestActivationLinkParams>
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts this class or any supertype of it, so a request for
            // ViewModel itself also gets this model; any other class reaches the throw below.
            if (modelClass.isAssignableFrom(RequestActivationLinkViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return RequestActivationLinkViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    email,
                    linkStatus,
                    requestActivationLink
                ) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
