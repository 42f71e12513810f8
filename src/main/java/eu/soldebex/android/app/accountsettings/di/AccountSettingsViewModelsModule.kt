/*
 * Registers in Kodein the account-settings repositories and one factory binding per screen's view
 * model. Each factory binding takes a Fragment and builds that screen's ViewModelFactory from
 * shared container dependencies plus use cases constructed inline. It then asks a fragment-scoped
 * ViewModelProvider for the view model, so repeated lookups for the same fragment return the same
 * instance. Repositories are singletons, while the countries use case is a provider, created anew
 * on each request.
 */
package eu.soldebex.android.app.accountsettings.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.accountsettings.CallEditUserInfo
import com.soldebex.domain.accountsettings.CallEditUserNotificationSettings
import com.soldebex.domain.accountsettings.CallGetSettingsTabs
import com.soldebex.domain.accountsettings.CallLoadUserInfo
import com.soldebex.domain.accountsettings.CallLoadUserNotificationSettings
import com.soldebex.domain.accountsettings.changePassword.CallChangePassword
import com.soldebex.domain.accountsettings.data.AccountSettingsDataSource
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.countries.CountriesDataSource
import com.soldebex.domain.countries.LoadCountries
import com.soldebex.domain.entities.Country
import com.soldebex.domain.user.CallRefreshUser

import eu.soldebex.android.app.accountsettings.change.password.presentation.ChangePasswordViewModel
import eu.soldebex.android.app.accountsettings.change.password.presentation.ChangePasswordViewModelFactory
import eu.soldebex.android.app.accountsettings.notifications.NotificationSettingsViewModel
import eu.soldebex.android.app.accountsettings.notifications.NotificationSettingsViewModelFactory
import eu.soldebex.android.app.accountsettings.presentation.AccountSettingsViewModel
import eu.soldebex.android.app.accountsettings.presentation.AccountSettingsViewModelFactory
import eu.soldebex.android.app.accountsettings.profile.presentation.UserProfileViewModel
import eu.soldebex.android.app.accountsettings.profile.presentation.UserProfileViewModelFactory
import eu.soldebex.android.app.accountsettings.profile.presentation.countries.SelectCountryViewModel
import eu.soldebex.android.app.accountsettings.profile.presentation.countries.SelectCountryViewModelFactory
import eu.soldebex.android.app.entities.mappers.NotificationSettingsItemViewModelMapper

import eu.soldebex.data.accountsettings.AccountSettingsLocalDataSource
import eu.soldebex.data.accountsettings.AccountSettingsRemoteDataSource
import eu.soldebex.data.accountsettings.AccountSettingsRepository
import eu.soldebex.data.accountsettings.changePassword.ChangePasswordRemoteDataSource
import eu.soldebex.data.accountsettings.changePassword.ChangePasswordRemoteModelMapper
import eu.soldebex.data.accountsettings.mapper.EditProfileUserDetailsMapper
import eu.soldebex.data.accountsettings.mapper.NotificationSettingsItemRemoteModelMapper
import eu.soldebex.data.accountsettings.mapper.NotificationSettingsResponseMapper
import eu.soldebex.data.accountsettings.mapper.NotificationsEditRequestMapper
import eu.soldebex.data.accountsettings.mapper.ProfilePrivacySettingsItemRemoteModelMapper
import eu.soldebex.data.accountsettings.mapper.UserResponseRemoteModelMapper
import eu.soldebex.data.accountsettings.mapper.UserSettingRemoteModelMapper
import eu.soldebex.data.countries.CountriesLocalDataSource
import eu.soldebex.data.countries.CountriesRealmDao
import eu.soldebex.data.countries.CountriesRemoteDataSource
import eu.soldebex.data.countries.CountriesRepository
import eu.soldebex.data.countries.mappers.CityRealmModelMapper
import eu.soldebex.data.countries.mappers.CityRemoteModelMapper
import eu.soldebex.data.countries.mappers.CountryRealmModelMapper
import eu.soldebex.data.countries.mappers.CountryRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The account settings screen with its tabs: profile details (and its country picker),
 * notification settings and password change.
 */
val accountSettingsViewModelsModule = Kodein.Module(name = "accountSettingsViewModelsModule") {
    // Tagged "accountSettingsRepository"; the profile and notification use cases below ask for it
    // by this tag, so they all share one repository. Its mappers are created inside this block, so
    // NotificationSettingsItemRemoteModelMapper exists as two separate instances.
    bind<AccountSettingsDataSource>(tag = "accountSettingsRepository") with singleton {
        AccountSettingsRepository(
            AccountSettingsRemoteDataSource(
                instance(),
                UserResponseRemoteModelMapper(UserSettingRemoteModelMapper()),
                NotificationSettingsResponseMapper(NotificationSettingsItemRemoteModelMapper(), ProfilePrivacySettingsItemRemoteModelMapper()),
                NotificationsEditRequestMapper(NotificationSettingsItemRemoteModelMapper()),
                EditProfileUserDetailsMapper()
            ),
            AccountSettingsLocalDataSource()
        )
    }
    // The four leading instance() calls, here and in each binding below, are resolved by the
    // parameter types the factory constructor declares.
    bind<AccountSettingsViewModel>() with factory { fragment: Fragment ->
        val factory = AccountSettingsViewModelFactory(
            instance(), instance(), instance(), instance(),
            CallGetSettingsTabs(instance(), instance(), instance())
        )
        // If the fragment already holds this view model, the provider returns it and the newly
        // built factory goes unused.
        ViewModelProvider(fragment, factory).get(AccountSettingsViewModel::class.java)
    }
    // The "uploadPhotoUseCase" tag is requested twice, in the positions of UserProfileViewModel's
    // uploadPhoto and uploadPhotoUseCase. Every tag requested here must be bound in the container,
    // or Kodein throws when the view model is retrieved.
    bind<UserProfileViewModel>() with factory { fragment: Fragment ->
        val factory = UserProfileViewModelFactory(
            instance(), instance(), instance(), instance(),
            CallLoadUserInfo(instance(), instance(), instance(), instance("accountSettingsRepository")),
            CallEditUserInfo(instance(), instance(), instance("accountSettingsRepository"), instance()),
            instance("uploadPhotoUseCase"),
            instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase")
        )
        ViewModelProvider(fragment, factory).get(UserProfileViewModel::class.java)
    }
    // Single countries repository, combining the remote source with a Realm-backed local one. It
    // is bound without a tag, so it is resolved by type alone.
    bind<CountriesDataSource>() with singleton {
        CountriesRepository(
            CountriesRemoteDataSource(instance(), CountryRemoteModelMapper(), CityRemoteModelMapper()),
            CountriesLocalDataSource(CountriesRealmDao(CountryRealmModelMapper(), CityRealmModelMapper()))
        )
    }
    // Each request builds a new LoadCountries. The tag and the explicit generic type in the
    // SelectCountryViewModel binding must match this one exactly for resolution to work.
    bind<SingleUseCase<List<Country>>>("loadCountriesUseCase") with provider { LoadCountries(instance(), instance(), instance()) }
    bind<SelectCountryViewModel>() with factory { fragment: Fragment ->
        val factory = SelectCountryViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance<SingleUseCase<List<Country>>>("loadCountriesUseCase"),
            instance()
        )
        ViewModelProvider(fragment, factory).get(SelectCountryViewModel::class.java)
    }
    // CallRefreshUser is requested by explicit type. The "checkInstituteSettingsEnabledUseCase"
    // tag must be bound with the v2 use case type that the view model takes.
    bind<NotificationSettingsViewModel>() with factory { fragment: Fragment ->
        val factory = NotificationSettingsViewModelFactory(
            instance(), instance(), instance(), instance(),
            CallLoadUserNotificationSettings(instance(), instance(), instance("accountSettingsRepository")),
            CallEditUserNotificationSettings(instance(), instance(), instance("accountSettingsRepository"), instance<CallRefreshUser>()),
            NotificationSettingsItemViewModelMapper(),
            instance("checkInstituteSettingsEnabledUseCase")
        )
        ViewModelProvider(fragment, factory).get(NotificationSettingsViewModel::class.java)
    }
    // The change-password remote data source and its mapper are built anew each time this binding
    // runs, unlike the singleton repositories above.
    bind<ChangePasswordViewModel>() with factory { fragment: Fragment ->
        val factory = ChangePasswordViewModelFactory(
            instance(), instance(), instance(), instance(),
            CallChangePassword(instance(), instance(), ChangePasswordRemoteDataSource(instance(), ChangePasswordRemoteModelMapper()))
        )
        ViewModelProvider(fragment, factory).get(ChangePasswordViewModel::class.java)
    }
}
