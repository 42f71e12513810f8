/*
 * Application class that builds the app's dependency graph and starts process-wide libraries. The
 * Kodein container is lazy: the block that imports the Android core module, binds the App, imports
 * coreModule and each feature module, and makes two builder calls runs only when kodein is first
 * read. onCreate, which Android calls before any activity or service is created, initialises
 * Realm, StringProvider and Intercom and then starts WorkManager. Outside the container, App also
 * serves as its own VersionNameProvider and supplies WorkManager's Configuration.
 */
package eu.soldebex.android.app

import android.app.Application

import androidx.work.Configuration
import androidx.work.WorkManager

import com.soldebex.domain.version.VersionNameProvider

import eu.soldebex.android.app.accountsettings.di.accountSettingsViewModelsModule
import eu.soldebex.android.app.activities.di.activitiesModule
import eu.soldebex.android.app.activity.di.activityModule
import eu.soldebex.android.app.apetito.di.apetitoModule
import eu.soldebex.android.app.billing.di.billingModule
import eu.soldebex.android.app.calendar.di.calendarModule
import eu.soldebex.android.app.charts.di.chartsModule
import eu.soldebex.android.app.children.development.di.childDevelopmentModule
import eu.soldebex.android.app.children.di.childPermissionsModule
import eu.soldebex.android.app.children.di.childrenModule
import eu.soldebex.android.app.children.observation.di.observationModule
import eu.soldebex.android.app.classes.di.classesModule
import eu.soldebex.android.app.classessettings.di.classesSettingsModule
import eu.soldebex.android.app.common.di.workersModule
import eu.soldebex.android.app.common.intercom.IntercomManager
import eu.soldebex.android.app.common.presentation.language.StringProvider
import eu.soldebex.android.app.deeplink.di.deepLinkModule
import eu.soldebex.android.app.documents.di.documentsModule
import eu.soldebex.android.app.employee.di.employeeModule
import eu.soldebex.android.app.events.di.eventsModule
import eu.soldebex.android.app.gallery.di.galleryModule
import eu.soldebex.android.app.group.di.groupModule
import eu.soldebex.android.app.holiday.di.holidayModule
import eu.soldebex.android.app.inspirations.di.InspirationsViewModelsBinder
import eu.soldebex.android.app.inspirations.di.inspirationsModule
import eu.soldebex.android.app.institutions.di.institutionsModule
import eu.soldebex.android.app.language.di.languageModule
import eu.soldebex.android.app.lists.di.listsModule
import eu.soldebex.android.app.main.di.mainModule
import eu.soldebex.android.app.media.di.mediaModule
import eu.soldebex.android.app.messaging.di.messagingModule
import eu.soldebex.android.app.newsfeed.di.newsFeedModule
import eu.soldebex.android.app.notifications.di.notificationsModule
import eu.soldebex.android.app.options.di.optionsModule
import eu.soldebex.android.app.overview.di.overviewModule
import eu.soldebex.android.app.privacypolicy.di.privacyPolicyModule
import eu.soldebex.android.app.productBoard.di.productBoardModule
import eu.soldebex.android.app.recipients.di.recipientsModule
import eu.soldebex.android.app.roles.di.rolesModule
import eu.soldebex.android.app.search.di.searchModule
import eu.soldebex.android.app.splash.di.splashModule
import eu.soldebex.android.app.status.di.statusModule
import eu.soldebex.android.app.surveys.di.surveysModule
import eu.soldebex.android.app.upload.di.uploadModule
import eu.soldebex.android.app.user.di.userModule

import io.realm.Realm

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.androidCoreModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * Owns the Kodein container of the whole app; activities, fragments and services find it through
 * closestKodein(). The version name this app reports is the one of its package.
 */
class App : Application(), KodeinAware, VersionNameProvider, Configuration.Provider {

    /**
     * Kodein.lazy builds the container once, on the first read of kodein, not when App is
     * constructed.
     */
    override val kodein = Kodein.lazy {
        import(androidCoreModule(this@App))
        // Inside this lambda, this is the Kodein builder, hence this@App. Every requester of
        // VersionNameProvider receives this same App, whose versionName is read from the package
        // manager.
        bind<VersionNameProvider>() with instance(this@App)
        import(coreModule)

        import(splashModule)
        import(userModule)
        import(privacyPolicyModule)
        import(mainModule)
        import(deepLinkModule)
        import(languageModule)
        import(optionsModule)
        import(mediaModule)
        import(notificationsModule)
        import(uploadModule)
        import(billingModule)
        import(calendarModule)
        import(childrenModule)
        import(observationModule)
        import(childDevelopmentModule)
        import(eventsModule)
        import(holidayModule)
        import(inspirationsModule)
        import(messagingModule)
        import(searchModule)
        import(surveysModule)
        import(classesSettingsModule)
        import(classesModule)
        import(groupModule)
        import(overviewModule)
        import(statusModule)
        import(workersModule)
        import(newsFeedModule)
        import(galleryModule)
        import(activityModule)
        import(activitiesModule)
        import(documentsModule)
        import(listsModule)
        import(accountSettingsViewModelsModule)
        import(recipientsModule)
        import(productBoardModule)
        import(chartsModule)
        import(apetitoModule)
        import(institutionsModule)
        import(rolesModule)
        import(employeeModule)

        // These two calls run in the builder's own scope instead of going through import, so
        // whatever they bind ends up in this container next to the imported modules.
        childPermissionsModule()
        // Here this is the Kodein builder, not the App, so the builder is what
        // InspirationsViewModelsBinder receives.
        InspirationsViewModelsBinder(this)
    }

    /**
     * WorkManager starts on first use with the default configuration.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * The value is not cached; every read queries the package manager, and orEmpty turns a null
     * versionName into an empty string.
     */
    override val versionName: String
        get() = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()

    override fun onCreate() {
        super.onCreate()
        // Realm must be initialised before any Realm instance is opened, so it is done first,
        // ahead of anything that might reach the database.
        Realm.init(this)
        // This is done in onCreate because Android creates activities and services only after
        // Application.onCreate returns, so code running on screens finds it already set up.
        StringProvider.init(this)
        // Intercom is set up here once for the process, with the App as its context.
        IntercomManager.initializeIntercom(this)
        // View models enqueue work through WorkManager.getInstance(), which needs it started.
        WorkManager.getInstance(this)
    }
}
