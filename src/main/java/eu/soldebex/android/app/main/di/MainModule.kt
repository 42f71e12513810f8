/*
 * Kodein bindings for the main screen. Every binding is a factory keyed by its argument type,
 * which is BaseActivity, BaseFragment, BaseDialogFragment or Fragment. View models come from that
 * owner's ViewModelProvider, so each owner's store keeps one instance per class, while flow
 * controllers are new on each call. Some view models use their own Factory classes and others use
 * the private viewModel helper at the end. Use cases are either resolved from the container or
 * constructed inline. The constructor arguments are positional, so their order must follow each
 * constructor.
 */
package eu.soldebex.android.app.main.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.apps.list.LoadTools
import com.soldebex.domain.auth.CheckUserCanAccess
import com.soldebex.domain.newsfeed.ResetNewsFeedCache
import com.soldebex.domain.settings.CheckSettingsEnabled
import com.soldebex.domain.surveys.CheckSurveysWithCertainTime
import com.soldebex.domain.user.CallRefreshUser
import com.soldebex.domain.user.LoadZendeskToken
import com.soldebex.domain.user.usecases.LoadUserMenu

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.main.children.presentation.ChildrenListViewModel
import eu.soldebex.android.app.main.flow.UserMenuFlow
import eu.soldebex.android.app.main.flow.UserMenuFlowController
import eu.soldebex.android.app.main.landing.flow.LandingPageFlow
import eu.soldebex.android.app.main.landing.flow.LandingPageFlowController
import eu.soldebex.android.app.main.landing.presentation.ContactLandingPageViewModel
import eu.soldebex.android.app.main.landing.presentation.ContactLandingPageViewModelFactory
import eu.soldebex.android.app.main.landing.presentation.LandingPageViewModel
import eu.soldebex.android.app.main.landing.presentation.LandingPageViewModelFactory
import eu.soldebex.android.app.main.landing.presentation.StaffLandingPageViewModel
import eu.soldebex.android.app.main.landing.presentation.StaffLandingPageViewModelFactory
import eu.soldebex.android.app.main.landing.usecases.LoadChildrenInstitutes
import eu.soldebex.android.app.main.presentation.BottomNavigationViewModel
import eu.soldebex.android.app.main.presentation.MainViewModel
import eu.soldebex.android.app.main.presentation.MainViewModelFactory
import eu.soldebex.android.app.main.presentation.UserAccessWarningViewModel
import eu.soldebex.android.app.main.presentation.UserMenuViewModel
import eu.soldebex.android.app.entities.mappers.ToolViewModelMapper
import eu.soldebex.android.app.main.tools.ToolsFlow
import eu.soldebex.android.app.main.tools.ToolsFlowController
import eu.soldebex.android.app.main.tools.ToolsViewModel
import eu.soldebex.android.app.permissions.CheckPermissionsGranted

import eu.soldebex.data.apps.list.ToolsLocalDataSource

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * The home screen with its bottom navigation, user menu and access warning, the landing screens
 * for choosing an institution, the contact's children list and the tools.
 */
val mainModule = Kodein.Module(name = "mainModule") {
    // Scoped to the activity, so every request with the same activity gets the same MainViewModel.
    // An explicit instance<CallRefreshUser>() resolves the binding registered for that type,
    // rather than one for the parameter's declared type.
    bind<MainViewModel>() with factory { activity: BaseActivity ->
        val factory = MainViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance<CallRefreshUser>(),
            instance(), instance(), instance(), instance(),
            CheckSurveysWithCertainTime(instance(), instance(), instance(), instance()),
            ResetNewsFeedCache(instance(), instance(), instance(), instance(), instance()),
            instance<CheckUserCanAccess>(),
            instance(),
            CheckSettingsEnabled(instance(), instance(), instance()),
            instance<LoadZendeskToken>(),
            instance()
        )
        // The factory is used only when the activity's store has no MainViewModel. On later calls
        // the existing instance is returned, and the inline use cases built above go unused.
        ViewModelProvider(activity, factory).get(MainViewModel::class.java)
    }
    // Also scoped to the activity, so it lives as long as MainViewModel.
    bind<BottomNavigationViewModel>() with factory { activity: BaseActivity ->
        val factory = BottomNavigationViewModel.Factory(instance(), instance(), instance(), instance(), instance(), instance())
        ViewModelProvider(activity, factory).get(BottomNavigationViewModel::class.java)
    }
    // LoadUserMenu is resolved by its exact type. Through the helper, the view model is built only
    // on the first request for this activity.
    bind<UserMenuViewModel>() with factory { activity: BaseActivity ->
        viewModel(activity) { UserMenuViewModel(instance(), instance(), instance(), instance(), instance<LoadUserMenu>()) }
    }
    // Scoped to the dialog fragment, so each new dialog fragment instance gets its own view model.
    // It resolves the same CheckUserCanAccess binding as MainViewModel.
    bind<UserAccessWarningViewModel>() with factory { fragment: BaseDialogFragment ->
        val factory = UserAccessWarningViewModel.Factory(
            instance(), instance(), instance(), instance(), instance<CheckUserCanAccess>(), instance()
        )
        ViewModelProvider(fragment, factory).get(UserAccessWarningViewModel::class.java)
    }
    // The activity's mainFragmentContainerId is read once, when the factory runs.
    bind<UserMenuFlow>() with factory { activity: BaseActivity ->
        UserMenuFlowController(activity, activity.mainFragmentContainerId)
    }

    // The landing view model is scoped to the activity, while the staff and contact landing view
    // models below are scoped to their fragments.
    bind<LandingPageViewModel>() with factory { activity: BaseActivity ->
        val factory = LandingPageViewModelFactory(instance(), instance(), instance(), instance())
        ViewModelProvider(activity, factory).get(LandingPageViewModel::class.java)
    }
    // Keyed by BaseFragment, so it must be requested with a BaseFragment argument, and likewise
    // for the contact landing binding.
    bind<StaffLandingPageViewModel>() with factory { fragment: BaseFragment ->
        val factory = StaffLandingPageViewModelFactory(instance(), instance(), instance(), instance(), instance())
        ViewModelProvider(fragment, factory).get(StaffLandingPageViewModel::class.java)
    }
    bind<ContactLandingPageViewModel>() with factory { fragment: BaseFragment ->
        val factory = ContactLandingPageViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadChildrenInstitutes(instance(), instance(), instance()),
            instance()
        )
        // LoadChildrenInstitutes is built on every call but is used only when the fragment's store
        // has no ContactLandingPageViewModel yet.
        ViewModelProvider(fragment, factory).get(ContactLandingPageViewModel::class.java)
    }
    // Each call makes a new controller bound to the given activity.
    bind<LandingPageFlow>() with factory { activity: BaseActivity -> LandingPageFlowController(activity) }

    // Keyed by plain Fragment, unlike the landing bindings, so it must be requested with a
    // Fragment argument.
    bind<ChildrenListViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) { ChildrenListViewModel(instance(), instance(), instance(), instance(), instance()) }
    }
    bind<ToolsViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            // instance("checkInstituteSettingsEnabledUseCase") resolves a binding registered under
            // that exact tag, so the tag here and at registration must stay identical.
            val loadTools = LoadTools(
                instance(), instance(),
                ToolsLocalDataSource(instance()),
                instance<CheckPermissionsGranted>(),
                instance("checkInstituteSettingsEnabledUseCase")
            )
            // A new mapper is made for each new ToolsViewModel.
            ToolsViewModel(instance(), instance(), instance(), instance(), loadTools, ToolViewModelMapper())
        }
    }
    // Each call makes a new controller bound to the given activity.
    bind<ToolsFlow>() with factory { activity: BaseActivity -> ToolsFlowController(activity) }
}

/**
 * The owner's view model of type T, made by create the first time.
 */
private inline fun <reified T : ViewModel> viewModel(owner: androidx.lifecycle.ViewModelStoreOwner, crossinline create: () -> T): T =
    ViewModelProvider(owner, object : ViewModelProvider.Factory {
        // The cast is unchecked because V comes from the provider. It holds because get always
        // asks for T::class.java, and modelClass itself is ignored.
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = create() as V
    }).get(T::class.java)
