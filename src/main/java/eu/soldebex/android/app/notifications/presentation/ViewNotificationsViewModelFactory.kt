/*
 * Creates `ViewNotificationsViewModel` for the ViewModelProvider, passing it the 13 dependencies
 * the factory was built with. Each `create` call builds a new ViewModel, but all of them share the
 * same dependency references. Any other requested class is rejected with an exception.
 */
package eu.soldebex.android.app.notifications.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NotificationItemModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostDetailsParams
import com.soldebex.domain.notifications.INotificationStateObservable
import com.soldebex.domain.notifications.INotificationStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.surveys.LoadNotificationSurveyParams
import eu.soldebex.android.app.entities.NotificationItemViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Holds only constructor dependencies and no other state; it is safe to reuse for several `create`
 * calls.
 */
class ViewNotificationsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadNotifications: BaseSingleUseCase<List<NotificationItemModel>>,
    private val changeNotificationsToRead: BaseCompletableUseCase,
    private val notificationsItemModelMapper: ModelMapper<NotificationItemModel, NotificationItemViewModel>,
    private val notificationStatePublisher: INotificationStatePublisher,
    private val loadNewsFeedPostDetails: com.soldebex.domain.base.v2.BaseSingleUseCase<NewsFeedBaseItemModel, LoadNewsFeedPostDetailsParams>,
    private val getObservationDetails: SingleUseCase<ObservationDetailsModel>,
    private val loadNotificationSurvey: com.soldebex.domain.base.v2.BaseSingleUseCase<SurveysDetailsWrapperModel, LoadNotificationSurveyParams>,
    private val notificationStateObservable: INotificationStateObservable,
    private val checkSettingsEnabled: com.soldebex.domain.base.v2.BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : ViewModelProvider.Factory {

    /**
     * The cast cannot be checked at runtime because T is erased. The `isAssignableFrom` test is
     * what makes it hold: it passes when `modelClass` is `ViewNotificationsViewModel` or one of
     * its supertypes, such as ViewModel itself.
     */
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ViewNotificationsViewModel::class.java)) {
            // Arguments are positional, so their order must match the `ViewNotificationsViewModel`
            // constructor. Swapping two parameters of the same type would still compile but wire
            // the wrong dependency.
            return ViewNotificationsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadNotifications,
                changeNotificationsToRead,
                notificationsItemModelMapper,
                notificationStatePublisher,
                loadNewsFeedPostDetails,
                getObservationDetails,
                loadNotificationSurvey,
                notificationStateObservable,
                checkSettingsEnabled
            ) as T
        }

        // Reached for any class that `ViewNotificationsViewModel` cannot be assigned to, such as a
        // different ViewModel subclass.
        throw IllegalArgumentException("Unknown view model class")
    }
}
