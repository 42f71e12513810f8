/*
 * Keeps the list of chosen recipients for the new-message screen. Each updateData call toggles one
 * recipient in or out, then publishes the list and whether it is empty. Factory builds the view
 * model with the dependencies BaseViewModel needs.
 */
package eu.soldebex.android.app.messaging.new_message.recipients

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class RecipientsWidgetViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val recipientsLiveData = SingleLiveEvent<List<RecipientModel>>()
    /**
     * Starts as true because the recipients list starts empty.
     */
    val recipientsEmptyLiveData = MutableLiveData<Boolean>(true)
    private var recipients = mutableListOf<RecipientModel>()

    override fun start(args: Map<String, Any>) {
        //no-op
    }

    fun updateData(item: RecipientModel) {
        // Membership uses RecipientModel equality, so the same recipient passed twice is added and
        // then removed, and it is never listed twice.
        if (recipients.contains(item)) recipients.remove(item) else recipients.add(item)
        // postValue can be called from any thread; observers get the value later on the main
        // thread.
        recipientsLiveData.postValue(recipients)
        recipientsEmptyLiveData.postValue(recipients.isEmpty())
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a supertype of this view model, such as ViewModel
            // itself.
            if (modelClass.isAssignableFrom(RecipientsWidgetViewModel::class.java)) {
                return RecipientsWidgetViewModel(
                    application, sessionManager, permissionsManager, stringProvider
                ) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
