/*
 * Kodein factories for the deep link screen, each keyed by the BaseActivity that asks for it. One
 * gives an activity-scoped DeepLinkViewModel, the other a DeepLinkFlowController around that
 * activity.
 */
package eu.soldebex.android.app.deeplink.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.deeplink.flow.DeepLinkFlow
import eu.soldebex.android.app.deeplink.flow.DeepLinkFlowController
import eu.soldebex.android.app.deeplink.presentation.DeepLinkViewModel

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

val deepLinkModule = Kodein.Module(name = "deepLinkModule") {
    bind<DeepLinkViewModel>() with factory { activity: BaseActivity ->
        val viewModel = DeepLinkViewModel(instance(), instance(), instance(), instance())
        // The factory hands back the prebuilt instance. If the activity's store already holds a
        // DeepLinkViewModel, get returns that one and the new instance goes unused.
        ViewModelProvider(activity, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
        }).get(DeepLinkViewModel::class.java)
    }
    bind<DeepLinkFlow>() with factory { activity: BaseActivity -> DeepLinkFlowController(activity) }
}
