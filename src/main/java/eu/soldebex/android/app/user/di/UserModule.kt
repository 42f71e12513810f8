/*
 * Registers the user and authentication bindings with Kodein. Mappers and AuthDataSource are
 * singletons. Use cases are providers, so each injection gets a new object. Screen view models are
 * factories keyed by fragment, and navigation flows are factories keyed by activity. Bindings are
 * matched by full generic type, so screens that ask for SingleUseCase or CompletableUseCase with
 * particular parameters get the bindings declared under those exact types. The two tagged bindings
 * at the end are found only with their tag. Each instance() used here must be bound in this module
 * or another one, or resolution fails the first time it is asked for.
 */
package eu.soldebex.android.app.user.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ActivateAccount
import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.CheckLinkExpiredParams
import com.soldebex.domain.auth.CheckUserCanAccess
import com.soldebex.domain.auth.DeleteNotificationToken
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Currency
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.UserIntegrationsModel
import com.soldebex.domain.user.CallRefreshUser
import com.soldebex.domain.user.CheckResetPasswordLink
import com.soldebex.domain.user.GeneratePinCode
import com.soldebex.domain.user.GetServerTime
import com.soldebex.domain.user.LoadPinCode
import com.soldebex.domain.user.LoadUserIntegrations
import com.soldebex.domain.user.LoadZendeskToken
import com.soldebex.domain.user.PinCodeLogin
import com.soldebex.domain.user.RemoveUser
import com.soldebex.domain.user.RequestActivationLinkParams
import com.soldebex.domain.user.RequestResetPasswordLink
import com.soldebex.domain.user.RequestResetPasswordLinkParams
import com.soldebex.domain.user.ResetPassword
import com.soldebex.domain.user.ResetPasswordParams
import com.soldebex.domain.user.SetLastActiveText
import com.soldebex.domain.user.usecases.LoadUserMenu
import com.soldebex.domain.user.usecases.LoadWhatsNew

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.user.auth.activation.flow.ActivateAccountFlow
import eu.soldebex.android.app.user.auth.activation.flow.ActivateAccountFlowController
import eu.soldebex.android.app.user.auth.activation.presentation.ActivateAccountViewModel
import eu.soldebex.android.app.user.auth.login.flow.LoginFlow
import eu.soldebex.android.app.user.auth.login.flow.LoginFlowController
import eu.soldebex.android.app.user.auth.login.presentation.LoginViewModel
import eu.soldebex.android.app.user.auth.login.presentation.LoginViewModelFactory
import eu.soldebex.android.app.user.auth.main.flow.AuthenticationFlow
import eu.soldebex.android.app.user.auth.main.flow.AuthenticationFlowController
import eu.soldebex.android.app.user.auth.password.flow.PasswordFlow
import eu.soldebex.android.app.user.auth.password.flow.PasswordFlowController
import eu.soldebex.android.app.user.auth.password.forgot.presentation.ForgotPasswordViewModel
import eu.soldebex.android.app.user.auth.password.forgot.presentation.ForgotPasswordViewModelFactory
import eu.soldebex.android.app.user.auth.pincode.presentation.ViewPinCodeViewModel
import eu.soldebex.android.app.user.auth.usecases.AcceptPrivacyPolicy
import eu.soldebex.android.app.user.auth.usecases.ForgotPassword
import eu.soldebex.android.app.user.auth.usecases.GetUserLastEmail
import eu.soldebex.android.app.user.auth.usecases.IsUserLoggedIn
import eu.soldebex.android.app.user.auth.usecases.LoadLoggedInUsers
import eu.soldebex.android.app.user.auth.usecases.RequestActivationLink
import eu.soldebex.android.app.user.auth.usecases.SaveAuthorizedUser
import eu.soldebex.android.app.user.auth.usecases.SendPushNotificationToken
import eu.soldebex.android.app.user.auth.usecases.UserLogin

import eu.soldebex.data.accountsettings.language.LanguageRemoteModelMapper
import eu.soldebex.data.auth.AuthLocalDataSource
import eu.soldebex.data.auth.AuthRemoteDataSource
import eu.soldebex.data.auth.AuthRepository
import eu.soldebex.data.children.contacts.mappers.ContactRoleRemoteMapper
import eu.soldebex.data.children.details.ChildInstitutionsRemoteModelMapper
import eu.soldebex.data.children.details.ChildRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.company.CompanyRemoteModelMapper
import eu.soldebex.data.entities.CurrencyRemote
import eu.soldebex.data.entities.UserRemote
import eu.soldebex.data.groups.GroupRemoteModelMapper
import eu.soldebex.data.institutions.mappers.InstitutionModelRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingsRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.user.UserRealmDao
import eu.soldebex.data.user.UserRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The accounts of the device and the authentication screens: sign in (password or pin code),
 * account activation, forgot and reset password, and the user's own use cases.
 */
val userModule = Kodein.Module(name = "userModule") {
    // Data: the server for the session's calls, the device's store for its accounts.
    bind<UniModelMapper<CurrencyRemote, Currency>>() with singleton {
        // Null fields of the remote currency become empty strings, so a Currency can always be
        // built.
        object : UniModelMapper<CurrencyRemote, Currency> {
            override fun mapFrom(from: CurrencyRemote): Currency = Currency.Builder()
                .id(from.id.orEmpty()).name(from.name.orEmpty()).symbol(from.symbol.orEmpty()).country(from.country.orEmpty()).build()
        }
    }
    bind<ModelMapper<UserRemote, User>>() with singleton {
        // The institution mapper uses the currency mapper bound above. Because this binding is a
        // singleton, the whole mapper tree is built once.
        val institutionModelMapper = InstitutionModelRemoteModelMapper(
            InstituteSettingsRemoteModelMapper(InstituteSettingRemoteModelMapper()),
            CurriculumRemoteModelMapper(CurriculumProgramRemoteModelMapper()),
            instance<UniModelMapper<CurrencyRemote, Currency>>()
        )
        // The final instance() is inferred from ChildRemoteModelMapper's parameter type and
        // resolved from Kodein.
        val childModelMapper = ChildRemoteModelMapper(
            ClassRemoteModelMapper(), GroupRemoteModelMapper(), ContactRoleRemoteMapper(PermissionRemoteModelMapper()),
            ChildInstitutionsRemoteModelMapper(), instance()
        )
        UserRemoteModelMapper(
            institutionModelMapper, ClassRemoteModelMapper(), CompanyRemoteModelMapper(), LanguageRemoteModelMapper(),
            childModelMapper
        )
    }
    bind<AuthDataSource>() with singleton {
        // A singleton, so every use case that reads or stores accounts shares one AuthRepository
        // made of the remote and local sources.
        AuthRepository(
            AuthRemoteDataSource(instance(), instance()),
            AuthLocalDataSource(instance(), UserRealmDao(instance()))
        )
    }

    // Use cases
    bind<SaveAuthorizedUser>() with provider { SaveAuthorizedUser(instance(), instance(), instance()) }
    // Asking for SaveAuthorizedUser by its concrete type gives each sign-in use case a new one
    // from the provider above.
    bind<UserLogin>() with provider { UserLogin(instance(), instance(), instance(), instance<SaveAuthorizedUser>()) }
    bind<PinCodeLogin>() with provider { PinCodeLogin(instance(), instance(), instance(), instance<SaveAuthorizedUser>()) }
    bind<GetUserLastEmail>() with provider { GetUserLastEmail(instance(), instance(), instance()) }
    bind<LoadLoggedInUsers>() with provider { LoadLoggedInUsers(instance(), instance(), instance()) }
    bind<IsUserLoggedIn>() with provider { IsUserLoggedIn(instance(), instance(), instance()) }
    bind<RemoveUser>() with provider { RemoveUser(instance(), instance(), instance(), instance()) }
    bind<SetLastActiveText>() with provider { SetLastActiveText(instance(), instance(), instance()) }
    bind<CallRefreshUser>() with provider { CallRefreshUser(instance(), instance(), instance()) }
    bind<LoadPinCode>() with provider { LoadPinCode(instance(), instance(), instance()) }
    bind<GeneratePinCode>() with provider { GeneratePinCode(instance(), instance(), instance(), instance()) }
    bind<SendPushNotificationToken>() with provider { SendPushNotificationToken(instance(), instance(), instance()) }
    bind<DeleteNotificationToken>() with provider { DeleteNotificationToken(instance(), instance(), instance()) }
    bind<AcceptPrivacyPolicy>() with provider { AcceptPrivacyPolicy(instance(), instance(), instance()) }
    bind<ActivateAccount>() with provider { ActivateAccount(instance(), instance(), instance(), instance<SaveAuthorizedUser>()) }
    bind<ForgotPassword>() with provider { ForgotPassword(instance(), instance(), instance()) }
    bind<CheckUserCanAccess>() with provider { CheckUserCanAccess(instance(), instance(), instance(), instance()) }
    // This binding passes five instances, resolved by the constructor's parameter types.
    bind<LoadZendeskToken>() with provider { LoadZendeskToken(instance(), instance(), instance(), instance(), instance()) }
    bind<LoadWhatsNew>() with provider { LoadWhatsNew(instance(), instance(), instance(), instance()) }
    // LoadWhatsNew is requested by type, so LoadUserMenu gets a new one from the binding above.
    bind<LoadUserMenu>() with provider {
        LoadUserMenu(instance(), instance(), instance(), instance<LoadWhatsNew>(), instance(), instance())
    }
    // Bound under the generic interface rather than the class, so only requests for
    // SingleUseCase<BaseResult, RequestActivationLinkParams> resolve here.
    bind<SingleUseCase<BaseResult, RequestActivationLinkParams>>() with provider {
        RequestActivationLink(instance(), instance(), instance())
    }
    // RequestResetPasswordLinkFragment's requestResetPasswordLink field asks for exactly this
    // type.
    bind<SingleUseCase<BaseResult, RequestResetPasswordLinkParams>>() with provider {
        RequestResetPasswordLink(instance(), instance(), instance())
    }
    // The two CompletableUseCase bindings differ only in their type argument. Kodein's generic
    // bind keeps them apart, so ResetPasswordFragment's two fields each get the right one.
    bind<CompletableUseCase<CheckLinkExpiredParams>>() with provider {
        CheckResetPasswordLink(instance(), instance(), instance())
    }
    bind<CompletableUseCase<ResetPasswordParams>>() with provider {
        // Like UserLogin, PinCodeLogin and ActivateAccount, ResetPassword is given
        // SaveAuthorizedUser.
        ResetPassword(instance(), instance(), instance(), instance<SaveAuthorizedUser>())
    }

    // Screens
    bind<LoginViewModel>() with factory { fragment: Fragment ->
        val factory = LoginViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance<UserLogin>(),
            instance<GetUserLastEmail>(),
            instance<LoadLoggedInUsers>(),
            instance<RemoveUser>(),
            instance<SetLastActiveText>(),
            instance<PinCodeLogin>()
        )
        // ViewModelProvider returns the fragment's kept view model if there is one. Each call
        // builds the factory and its use cases, but they are used only the first time.
        ViewModelProvider(fragment, factory).get(LoginViewModel::class.java)
    }
    bind<ViewPinCodeViewModel>() with factory { fragment: Fragment ->
        val factory = ViewPinCodeViewModel.Factory(
            instance(), instance(), instance(), instance(), instance<LoadPinCode>(), instance<GeneratePinCode>()
        )
        // The same lookup by fragment applies here, with the pin code use cases passed to the view
        // model's own Factory.
        ViewModelProvider(fragment, factory).get(ViewPinCodeViewModel::class.java)
    }
    bind<ActivateAccountViewModel>() with factory { fragment: Fragment ->
        val viewModel = ActivateAccountViewModel(instance(), instance(), instance(), instance(), instance<ActivateAccount>())
        // The view model is built before ViewModelProvider looks for a kept one, so every call
        // constructs an ActivateAccountViewModel. When one is already kept, the new one is not
        // used.
        ViewModelProvider(fragment, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = viewModel as T
        }).get(ActivateAccountViewModel::class.java)
    }
    bind<ForgotPasswordViewModel>() with factory { fragment: Fragment ->
        val factory = ForgotPasswordViewModelFactory(instance(), instance(), instance(), instance(), instance<ForgotPassword>())
        // ForgotPasswordFragment's viewModelProvider resolves here, so its view model is kept per
        // fragment.
        ViewModelProvider(fragment, factory).get(ForgotPasswordViewModel::class.java)
    }

    // Flows
    bind<AuthenticationFlow>() with factory { activity: BaseActivity -> AuthenticationFlowController(activity) }
    // Each call wraps the given activity in a new controller. Fragments call these factories in
    // onCreate with their host activity.
    bind<LoginFlow>() with factory { activity: BaseActivity -> LoginFlowController(activity) }
    bind<ActivateAccountFlow>() with factory { activity: BaseActivity -> ActivateAccountFlowController(activity) }
    // ForgotPasswordFragment and ResetPasswordFragment get their PasswordFlowController from this
    // factory.
    bind<PasswordFlow>() with factory { activity: BaseActivity -> PasswordFlowController(activity) }
    // A tagged binding: an injection must name "callGetServerTime" and use this exact type to get
    // it.
    bind<com.soldebex.domain.base.BaseSingleUseCase<String>>("callGetServerTime") with provider {
        GetServerTime(instance(), instance(), instance())
    }
    // Likewise, this binding is found only under the tag "loadUserIntegrations" with the v2
    // BaseSingleUseCase type shown.
    bind<com.soldebex.domain.base.v2.BaseSingleUseCase<UserIntegrationsModel, com.soldebex.domain.base.v2.Params>>("loadUserIntegrations") with provider {
        LoadUserIntegrations(instance(), instance(), instance())
    }
}
