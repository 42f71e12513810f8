/*
 * Holds the pin code shown by PinCodeFragment. start loads the stored code, and generatePinCode
 * requests a new one; both post the result to pinCodeObservable. Each request shows loading before
 * it subscribes and hides it in both the success and the failure callbacks. Failures are logged
 * and passed on through notifyErrorObserver, with text from getErrorMessage. The nested Factory
 * supplies the two use cases.
 */
package eu.soldebex.android.app.user.auth.pincode.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.GeneratePinCodeResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ViewPinCodeViewModel(application: Application,
                           sessionManager: ISessionManager,
                           permissionsManager: IPermissionsManager,
                           stringProvider: IStringProvider,
                           private val loadPinCode: SingleUseCase<String>,
                           private val generatePinCode: SingleUseCase<GeneratePinCodeResult>)
    : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Both the load and the generate paths write here, so whichever request completes last sets
     * the displayed code.
     */
    val pinCodeObservable = MutableLiveData<String>()

    override fun start(args: Map<String, Any>){
        loadPinCode()
    }

    /**
     * Inside this method, generatePinCode.getSingle() refers to the constructor's use case
     * property, not to this method.
     */
    fun generatePinCode(){
        setLoadingVisible(true)
        subscribeSingle(generatePinCode.getSingle(), {
            // Only the pinCode field of the generation result is published; the rest of
            // GeneratePinCodeResult is not used here.
            pinCodeObservable.postValue(it.pinCode)
            setLoadingVisible(false)
        }, {
            logError(this, "Error generating pin code", it)
            notifyErrorObserver(getErrorMessage(it), 0)
            setLoadingVisible(false)
        })
    }

    /**
     * In the same way, loadPinCode.getSingle() here calls the constructor's use case, which
     * already yields the code as a String.
     */
    private fun loadPinCode(){
        setLoadingVisible(true)
        subscribeSingle(loadPinCode.getSingle(), {
            pinCodeObservable.postValue(it)
            setLoadingVisible(false)
        }, {
            logError(this, "Error loading pin code", it)
            notifyErrorObserver(getErrorMessage(it), 0)
            setLoadingVisible(false)
        })
    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadPinCode: SingleUseCase<String>,
                  private val generatePinCode: SingleUseCase<GeneratePinCodeResult>)
        : ViewModelProvider.Factory{

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only ViewPinCodeViewModel or its supertypes pass this check, which keeps the
            // unchecked cast below valid.
            if(modelClass.isAssignableFrom(ViewPinCodeViewModel::class.java)){
                @Suppress("UNCHECKED_CAST")
                return ViewPinCodeViewModel(application, sessionManager, permissionsManager, stringProvider,
                    loadPinCode, generatePinCode) as T
            }else{
                throw IllegalArgumentException("Unknown view model class")
            }
        }

    }

}
