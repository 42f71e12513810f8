/*
 * Backs the notification settings screen. start loads the settings, refills the in-place list of
 * per-type email and push toggles, picks the selected privacy option, and then asks the
 * institution whether parent-to-parent messaging is on. The screen flips toggles by position and
 * picks a privacy option, and both are held only in memory here. editUserNotificationSettings maps
 * the current list back and sends it together with the chosen option id. Loading state and errors
 * go through the base view model.
 */
package eu.soldebex.android.app.accountsettings.notifications

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationEditRequestModel
import com.soldebex.domain.entities.NotificationSettingsItemModel
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.entities.ProfilePrivacySettingsItemModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.NotificationSettingsItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class NotificationSettingsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadUserNotificationSettingsUseCase: BaseSingleUseCase<ProfileNotificationsSettingsModel>,
    private val editUserNotificationSettingsUseCase: BaseSingleUseCase<String>,
    private val notificationSettingsModelMapper: ModelMapper<NotificationSettingsItemModelView, NotificationSettingsItemModel>,
    private val checkInstituteSettings: com.soldebex.domain.base.v2.BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Posted true after each successful load, telling the screen that the list and privacy options
     * can be redrawn.
     */
    val loadUserNotificationSettingsLiveData = MutableLiveData<Boolean>()
    val editUserNotificationSettingsLiveData = MutableLiveData<String>()
    val privacySettingsLiveData = MutableLiveData<List<ProfilePrivacySettingsItemModel>>()
    val onPrivacySettingsAvailableLiveData = MutableLiveData<Boolean>()

    /**
     * The adapter shows this very list, so a load refills it in place.
     */
    private val notificationSettings = mutableListOf<NotificationSettingsItemModelView>()

    /**
     * Stays 0 until a load finds a selected option or the screen picks one. A load with no
     * selected option keeps the previous value.
     */
    var privacySettingId: Int = 0
        private set

    override fun start(args: Map<String, Any>) {
        loadUserNotificationSettings()
    }

    fun getNotificationSettings(): List<NotificationSettingsItemModelView> = notificationSettings

    private fun loadUserNotificationSettings() {
        setLoadingVisible(true)
        // The list is cleared before the refill, so a repeated load does not duplicate items. The
        // privacy check runs only after the settings arrive, because it needs to know whether any
        // options exist.
        subscribeSingle(loadUserNotificationSettingsUseCase.getSingle(Params()), onSuccess = { settings ->
            setLoadingVisible(false)
            notificationSettings.clear()
            notificationSettings.addAll(settings.notificationSettings.map { notificationSettingsModelMapper.mapTo(it) })
            privacySettingId = settings.privacySettings.firstOrNull { it.selected }?.key ?: privacySettingId
            privacySettingsLiveData.postValue(settings.privacySettings)
            loadUserNotificationSettingsLiveData.postValue(true)
            checkPrivacySettingsAvailable(settings.privacySettings.isNotEmpty())
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), PresentationError.ERROR_TEXT)
        })
    }

    /**
     * Privacy options decide who may message the user, so they show only where parents may message
     * each other.
     */
    private fun checkPrivacySettingsAvailable(hasOptions: Boolean) {
        // Both conditions must hold: options from the load and the institution's parent_to_parent
        // setting. For example, two options with the setting off post false, and a failed check
        // also posts false.
        subscribeSingle(checkInstituteSettings.getSingle(
            CheckSettingsEnabledParams(mapOf("conversation_settings" to listOf("parent_to_parent")))),
            onSuccess = { onPrivacySettingsAvailableLiveData.postValue(hasOptions && it.isSettingEnabled("parent_to_parent")) },
            onError = { onPrivacySettingsAvailableLiveData.postValue(false) })
    }

    /**
     * Positions outside the list are ignored. The change alters the shared item object itself, so
     * the adapter's list shows it without a reload.
     */
    fun onItemEmailChanged(position: Int, isChecked: Boolean) {
        notificationSettings.getOrNull(position)?.email = isChecked
    }

    fun onItemPushChanged(position: Int, isChecked: Boolean) {
        notificationSettings.getOrNull(position)?.push = isChecked
    }

    fun selectedPrivacySettingId(id: Int) {
        privacySettingId = id
    }

    /**
     * Sends every item, changed or not, with privacySettingId as it stands, which is still 0 if
     * nothing was ever selected.
     */
    fun editUserNotificationSettings() {
        setLoadingVisible(true)
        val request = NotificationEditRequestModel(
            notificationsList = notificationSettings.map { notificationSettingsModelMapper.mapFrom(it) },
            selectedMessagingOptionId = privacySettingId
        )
        subscribeSingle(editUserNotificationSettingsUseCase.getSingle(Params("notification_settings_list" to request)), onSuccess = {
            setLoadingVisible(false)
            editUserNotificationSettingsLiveData.postValue(it)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), PresentationError.ERROR_TEXT)
        })
    }
}
