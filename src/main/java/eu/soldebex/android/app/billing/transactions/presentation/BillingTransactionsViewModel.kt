/*
 * Supplies the tab list for the billing transactions screen. start runs the injected use case only
 * while no tabs are held. It writes the result into a property backed by tabsLiveData, so
 * observers receive it, and a failure is only logged. The nested Factory builds this view model
 * from the same dependencies for a ViewModelProvider.
 */
package eu.soldebex.android.app.billing.transactions.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.BillingTransactionsTab
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.livedata.LiveDataDelegates
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class BillingTransactionsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadTabs: SingleUseCase<List<BillingTransactionsTab>, Params>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val tabsLiveData = MutableLiveData<List<BillingTransactionsTab>>()
    /**
     * Reads and writes go through LiveDataDelegates backed by tabsLiveData, with an empty list as
     * the initial value.
     */
    private var tabs by LiveDataDelegates.liveData(emptyList(), tabsLiveData)

    override fun start(args: Map<String, Any>) {
        loadTabs()
    }

    private fun loadTabs() {
        // Skips reloading when tabs are already held, for example when start is called again after
        // a configuration change.
        if (!tabs.isNullOrEmpty()) return
        // On success the assignment publishes the list. On error the list stays empty and the
        // failure is only logged.
        subscribeSingle(loadTabs.getSingle(), { tabs = it }, { logError("Error loading tabs", it) })
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadTabs: SingleUseCase<List<BillingTransactionsTab>, Params>
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Rejects any requested class this view model cannot be assigned to, for example an
            // unrelated ViewModel subclass.
            if (!modelClass.isAssignableFrom(BillingTransactionsViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }

            // The check above ensures the cast to T holds at runtime.
            @Suppress("UNCHECKED_CAST")
            return BillingTransactionsViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                loadTabs = loadTabs
            ) as T
        }
    }
}
