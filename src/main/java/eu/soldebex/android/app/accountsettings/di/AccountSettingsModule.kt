/*
 * Kodein module that wires the account-settings feature: it pulls in the data and change-password
 * modules, registers five use cases under string tags and then binds group factories that fetch
 * those use cases by the same tags. Each use case gets the background executor, the main-thread
 * executor and the repository. Every tag passed to instance() must exactly match a bind tag, or
 * lookup fails when the group is first built.
 */
package eu.soldebex.android.app.accountsettings.di

import eu.soldebex.android.app.accountsettings.change.password.di.changePasswordModule
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Untagged instance() calls, such as for the repository and mappers, resolve by type alone, so one
 * untagged binding of each type must be visible across this module and its imports.
 */
val accountSettingModule = Kodein.Module(AccountSettingModuleNames.MODULE_NAME_ACCOUNT_SETTINGS) {
    import(accountSettingsDataModule)
    import(changePasswordModule)

    // A provider builds a new use case on every lookup, so groups never share one.
    bind<LoadUserProfileDetailsUseCase>("loadUserProfileDetailsUseCase") with provider {
        LoadUserProfileDetailsUseCase(
            threadExecutor = instance(DiModuleNames.THREAD_EXECUTOR),
            postExecutionThread = instance(DiModuleNames.MAIN_THREAD_EXECUTOR),
            accountSettingsRepository = instance()
        )
    }

    bind<EditUserProfileUseCase>("editUserProfileUseCase") with provider {
        EditUserProfileUseCase(
            threadExecutor = instance(DiModuleNames.THREAD_EXECUTOR),
            postExecutionThread = instance(DiModuleNames.MAIN_THREAD_EXECUTOR),
            accountSettingsRepository = instance()
        )
    }


    // The tag differs from the class name; the lookup in LoadSettingTabsGroup must keep using this
    // exact string.
    bind<LoadSettingsTabsUseCase>("callGetSettingsTabsUseCase") with provider {
        LoadSettingsTabsUseCase(
            threadExecutor = instance(DiModuleNames.THREAD_EXECUTOR),
            postExecutionThread = instance(DiModuleNames.MAIN_THREAD_EXECUTOR),
            accountSettingsRepository = instance()
        )
    }


    bind<LoadUserNotificationSettingsUseCase>("loadUserNotificationSettingsUseCase") with provider {
        LoadUserNotificationSettingsUseCase(
            threadExecutor = instance(DiModuleNames.THREAD_EXECUTOR),
            postExecutionThread = instance(DiModuleNames.MAIN_THREAD_EXECUTOR),
            accountSettingsRepository = instance()
        )
    }

    bind<EditUserNotificationSettingsUseCase>("editUserNotificationSettingsUseCase") with provider {
        EditUserNotificationSettingsUseCase(
            threadExecutor = instance(DiModuleNames.THREAD_EXECUTOR),
            postExecutionThread = instance(DiModuleNames.MAIN_THREAD_EXECUTOR),
            accountSettingsRepository = instance()
        )
    }

    // These mappers are bound without tags and reach the load groups through their untagged
    // instance() calls.
    bind<EditProfileHeaderMapper>() with provider { EditProfileHeaderMapper() }
    bind<UserNotificationSettingsMapper>() with provider { UserNotificationSettingsMapper() }

    // A factory takes one argument at lookup; it becomes viewType, and each call builds a new
    // group.
    bind<LoadUserProfileGroup>() with factory {
        LoadUserProfileGroup(
            viewType = it,
            loadUserProfileDetailsUseCase = instance("loadUserProfileDetailsUseCase"),
            mapper = instance()
        )
    }

    // Unlike the load groups, the click groups get no mapper, only their tagged use case.
    bind<EditProfileClickGroup>() with factory {
        EditProfileClickGroup(
            viewType = it,
            editUserProfileUseCase = instance("editUserProfileUseCase")

        )
    }


    bind<LoadSettingTabsGroup>() with factory {
        LoadSettingTabsGroup(
            viewType = it,
            loadSettingsTabsUseCase = instance("callGetSettingsTabsUseCase")
        )
    }

    bind<LoadNotificationsSettingsGroup>() with factory {
        LoadNotificationsSettingsGroup(
            viewType = it,
            loadUserNotificationUseCase = instance("loadUserNotificationSettingsUseCase"),
            mapper = instance()
        )
    }

    bind<EditNotificationSettingsClickGroup>() with factory {
        EditNotificationSettingsClickGroup(
            viewType = it,
            editUserNotificationUseCase = instance("editUserNotificationSettingsUseCase")
        )
    }
}
