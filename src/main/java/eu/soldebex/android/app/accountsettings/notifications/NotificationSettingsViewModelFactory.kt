/*
 * Builds NotificationSettingsViewModel for a ViewModelProvider. It hands the view model the
 * session, permission and string services, the load and edit use cases, the item mapper and the
 * institute-settings check that it holds. Requests for any other class fail with
 * IllegalArgumentException.
 */
package eu.soldebex.android.app.accountsettings.notifications

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationSettingsItemModel
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import eu.soldebex.android.app.entities.NotificationSettingsItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

@Suppress("UNCHECKED_CAST")
class NotificationSettingsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadUserNotificationSettingsUseCase: BaseSingleUseCase<ProfileNotificationsSettingsModel>,
    private val editUserNotificationSettingsUseCase: BaseSingleUseCase<String>,
    private val notificationSettingsModelMapper: ModelMapper<NotificationSettingsItemModelView, NotificationSettingsItemModel>,
    private val checkInstituteSettings: com.soldebex.domain.base.v2.BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom accepts the view model's own class or any supertype of it, including
     * ViewModel itself. The unchecked cast to T is what the class-level suppression covers. Each
     * call makes a new instance, passing the dependencies in constructor order.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(NotificationSettingsViewModel::class.java) ->
            NotificationSettingsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadUserNotificationSettingsUseCase,
                editUserNotificationSettingsUseCase,
                notificationSettingsModelMapper,
                checkInstituteSettings
            ) as T

        else -> throw IllegalArgumentException("Unknown view model class")
    }
}
