/*
 * Holds the plan tabs for a screen and loads them through an injected single-shot use case. start
 * calls loadTabs, which subscribes only while the tab list is still empty, and a successful result
 * is written to a delegated property tied to tabsLiveData, which observers read. The nested
 * Factory builds the view model from the same dependencies for ViewModelProvider.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.PlansTab
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.livedata.LiveDataDelegates
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class PlansViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadTabs: SingleUseCase<List<PlansTab>, Params>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val tabsLiveData = MutableLiveData<List<PlansTab>>()
    /**
     * The delegate ties this property to tabsLiveData, with an empty list as its starting value.
     */
    private var tabs by LiveDataDelegates.liveData(emptyList<PlansTab>(), tabsLiveData)

    /**
     * The args map is ignored, and calling start again does not reload tabs that are already
     * present.
     */
    override fun start(args: Map<String, Any>) {
        loadTabs()
    }

    private fun loadTabs() {
        // Null and empty both count as not loaded, so a load that returns an empty list leaves the
        // condition true and the next start tries again.
        if (tabs?.isEmpty() ?: true) {
            subscribeSingle(
                    loadTabs.getSingle(),
                    {
                        tabs = it
                    },
                    {
                        // Failures are only logged, and tabs keeps its previous value.
                        logError("Error loading tabs", it)
                    }
            )
        }
    }

    /**
     * The cast to T is unchecked, but it happens only after the class check in create.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val loadTabs: SingleUseCase<List<PlansTab>, Params>
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts PlansViewModel itself or any supertype requested as
            // modelClass; any other class is rejected with an exception.
            return if (modelClass.isAssignableFrom(PlansViewModel::class.java)) {
                PlansViewModel(
                        application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadTabs
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
