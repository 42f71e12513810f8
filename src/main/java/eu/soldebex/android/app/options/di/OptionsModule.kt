/*
 * Kodein bindings for the options screen. OptionsViewModel is built per fragment through a
 * ViewModelProvider, with LoadOptions given a local data source, the permission check and the use
 * case bound under the tag checkInstituteSettingsEnabledUseCase. OptionsFlow is a new controller
 * for each activity passed in.
 */
package eu.soldebex.android.app.options.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.CheckUserCanAccess
import com.soldebex.domain.options.LoadOptions

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.options.flow.OptionsFlow
import eu.soldebex.android.app.options.flow.OptionsFlowController
import eu.soldebex.android.app.options.presentation.OptionGroupViewMapper
import eu.soldebex.android.app.options.presentation.OptionsViewModel
import eu.soldebex.android.app.options.presentation.OptionsViewModelFactory
import eu.soldebex.android.app.permissions.CheckPermissionsGranted

import eu.soldebex.data.options.OptionsLocalDataSource

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

val optionsModule = Kodein.Module(name = "optionsModule") {
    // The fragment passed in owns the ViewModel, so the same fragment gets its retained
    // OptionsViewModel back on later calls.
    bind<OptionsViewModel>() with factory { fragment: Fragment ->
        val factory = OptionsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadOptions(
                instance(), instance(),
                OptionsLocalDataSource(instance()),
                instance<CheckPermissionsGranted>(),
                instance("checkInstituteSettingsEnabledUseCase")
            ),
            OptionGroupViewMapper(),
            instance<CheckUserCanAccess>()
        )
        // The factory is rebuilt on every call but used only when the fragment holds no
        // OptionsViewModel yet.
        ViewModelProvider(fragment, factory).get(OptionsViewModel::class.java)
    }
    bind<OptionsFlow>() with factory { activity: BaseActivity -> OptionsFlowController(activity) }
}
