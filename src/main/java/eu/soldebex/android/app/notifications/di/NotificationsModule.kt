/*
 * Kodein bindings for the notifications feature. The data source is a single shared remote
 * instance. ViewNotificationsViewModel is built per dialog fragment through a ViewModelProvider,
 * so a fragment that asks again gets its retained view model back. The push payload mapper is
 * created fresh on every request, and the flow controller is built for whichever activity is
 * passed in.
 */
package eu.soldebex.android.app.notifications.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.observation.GetObservationDetails
import com.soldebex.domain.newsfeed.LoadNewsFeedPostDetails
import com.soldebex.domain.notifications.LoadNotifications
import com.soldebex.domain.notifications.NotificationsDataSource
import com.soldebex.domain.settings.CheckSettingsEnabled
import com.soldebex.domain.surveys.LoadNotificationSurvey

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.domain.notifications.NotificationsItemModelMapper
import eu.soldebex.android.app.domain.notifications.PushNotificationDataModel
import eu.soldebex.android.app.domain.notifications.PushNotificationsDataModelMapper
import eu.soldebex.android.app.notifications.flow.NotificationsFlow
import eu.soldebex.android.app.notifications.flow.NotificationsFlowController
import eu.soldebex.android.app.notifications.presentation.ViewNotificationsViewModel
import eu.soldebex.android.app.notifications.presentation.ViewNotificationsViewModelFactory
import eu.soldebex.android.app.notifications.usecases.ChangeNotificationsToRead

import eu.soldebex.data.entities.PushNotificationDataResponse
import eu.soldebex.data.notifications.NotificationsRemoteDataSource
import eu.soldebex.data.notifications.RemoteNotificationsItemModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The notifications list; the news feed post, observation and survey a notification points at are
 * checked through their features' data sources.
 */
val notificationsModule = Kodein.Module(name = "notificationsModule") {
    // As a singleton, every consumer shares one NotificationsRemoteDataSource, and its
    // RemoteNotificationsItemModelMapper is created only once, at that first creation.
    bind<NotificationsDataSource>() with singleton {
        NotificationsRemoteDataSource(instance(), RemoteNotificationsItemModelMapper())
    }
    // The factory argument is the owning dialog fragment, so the view model is scoped to that
    // fragment. The use cases are built afresh each time this runs, with their dependencies
    // resolved from the container, and the argument order must match the constructor of
    // ViewNotificationsViewModelFactory.
    bind<ViewNotificationsViewModel>() with factory { fragment: BaseDialogFragment ->
        val factory = ViewNotificationsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadNotifications(instance(), instance(), instance(), instance()),
            ChangeNotificationsToRead(instance(), instance(), instance()),
            NotificationsItemModelMapper(),
            instance(),
            LoadNewsFeedPostDetails(instance(), instance(), instance(), instance()),
            GetObservationDetails(instance(), instance(), instance(), instance()),
            LoadNotificationSurvey(instance(), instance(), instance(), instance()),
            instance(),
            CheckSettingsEnabled(instance(), instance(), instance())
        )
        // ViewModelProvider uses the factory only when the fragment holds no ViewModel of this
        // class yet; otherwise the factory and use cases just built are discarded.
        ViewModelProvider(fragment, factory).get(ViewNotificationsViewModel::class.java)
    }
    // As a provider, this yields a new PushNotificationsDataModelMapper on every lookup.
    bind<ModelMapper<PushNotificationDataResponse, PushNotificationDataModel>>() with provider {
        PushNotificationsDataModelMapper()
    }
    // Creates a new controller on each call, bound to the activity passed in.
    bind<NotificationsFlow>() with factory { activity: BaseActivity -> NotificationsFlowController(activity) }
}
