/*
 * Tells a Kodein container how to build each children-related remote data source. Every binding
 * uses provider, so each retrieval builds a new object instead of reusing one. Every constructor
 * argument comes from instance(), which looks it up in whatever container imports this module.
 * Because the module is internal, only code in the same Kotlin module can import it.
 */
package eu.soldebex.android.app.children.di

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

internal val childrenRemoteDataModule = Kodein.Module(name = "childrenRemoteDataModule") {
    // This binding carries the tag "childrenRemoteDataSource", so callers must ask for it with
    // that same tag; an untagged lookup of ChildrenRemoteDataSource does not match it. The named
    // arguments make plain which three dependencies it needs, and each one is found by its
    // parameter type.
    bind<ChildrenRemoteDataSource>("childrenRemoteDataSource") with provider {
        ChildrenRemoteDataSource(
            httpClient = instance(),
            deviceTypeService = instance(),
            preferences = instance()
        )
    }

    // This binding passes a single dependency, while every other untagged binding below passes
    // two.
    bind<LinkChildRemoteDataSource>() with provider {
        LinkChildRemoteDataSource(instance())
    }

    // Each instance() call is found by the type of the constructor parameter in its position. If
    // those parameter types change, the container must also bind the new types; otherwise the
    // lookup fails at runtime, not at compile time.
    bind<UpdateChildrenCacheRemoteDataSource>() with provider {
        UpdateChildrenCacheRemoteDataSource(instance(), instance())
    }

    bind<UpdateDeviceInChildRemoteDataSource>() with provider {
        UpdateDeviceInChildRemoteDataSource(instance(), instance())
    }

    bind<UnlinkDeviceRemoteDataSource>() with provider {
        UnlinkDeviceRemoteDataSource(instance(), instance())
    }

    bind<UpdateLinkCodeChildRemoteDataSource>() with provider {
        UpdateLinkCodeChildRemoteDataSource(instance(), instance())
    }

    bind<UnlinkChildRemoteDataSource>() with provider {
        UnlinkChildRemoteDataSource(instance(), instance())
    }

    bind<RequestAccessRemoteDataSource>() with provider {
        RequestAccessRemoteDataSource(instance(), instance())
    }

    bind<AcceptRequestAccessRemoteDataSource>() with provider {
        AcceptRequestAccessRemoteDataSource(instance(), instance())
    }

    bind<CompleteInitialSetupRemoteDataSource>() with provider {
        CompleteInitialSetupRemoteDataSource(instance(), instance())
    }

    bind<GetAppDetailsRemoteDataSource>() with provider {
        GetAppDetailsRemoteDataSource(instance(), instance())
    }

    bind<SetParentalSettingsRemoteDataSource>() with provider {
        SetParentalSettingsRemoteDataSource(instance(), instance())
    }

    bind<SetAppSettingsRemoteDataSource>() with provider {
        SetAppSettingsRemoteDataSource(instance(), instance())
    }

    bind<UpdateQueuedParentalSettingsRemoteDataSource>() with provider {
        UpdateQueuedParentalSettingsRemoteDataSource(instance(), instance())
    }

    bind<UpdateQueuedAppInstallsRemoteDataSource>() with provider {
        UpdateQueuedAppInstallsRemoteDataSource(instance(), instance())
    }

    bind<UpdateQueuedAppUninstallsRemoteDataSource>() with provider {
        UpdateQueuedAppUninstallsRemoteDataSource(instance(), instance())
    }

    bind<UpdateQueuedAppSettingsRemoteDataSource>() with provider {
        UpdateQueuedAppSettingsRemoteDataSource(instance(), instance())
    }

    bind<UpdateQueuedWebsiteWhitelistRemoteDataSource>() with provider {
        UpdateQueuedWebsiteWhitelistRemoteDataSource(instance(), instance())
    }

    bind<RemoveQueuedWebsiteWhitelistRemoteDataSource>() with provider {
        RemoveQueuedWebsiteWhitelistRemoteDataSource(instance(), instance())
    }

    bind<RetryPinVerificationChildRemoteDataSource>() with provider {
        RetryPinVerificationChildRemoteDataSource(instance(), instance())
    }

    bind<SendPinResetRequestRemoteDataSource>() with provider {
        SendPinResetRequestRemoteDataSource(instance(), instance())
    }

    bind<GetPinResetStatusRemoteDataSource>() with provider {
        GetPinResetStatusRemoteDataSource(instance(), instance())
    }

    bind<GetCurrentUsedTimeRemoteDataSource>() with provider {
        GetCurrentUsedTimeRemoteDataSource(instance(), instance())
    }

    // With provider scope, any state a data source like this one keeps lives only as long as the
    // caller holds that object. The next retrieval starts with a new one.
    bind<UpdateQueuedParentalSettingsOfAllChildrenRemoteDataSource>() with provider {
        UpdateQueuedParentalSettingsOfAllChildrenRemoteDataSource(instance(), instance())
    }

    bind<UpdateAppUsageRemoteDataSource>() with provider {
        UpdateAppUsageRemoteDataSource(instance(), instance())
    }
}
