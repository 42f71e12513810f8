/*
 * Drives a screen that loads a list of child development settings, lets the user toggle each one
 * and submits the whole list back. The loaded list is kept in settingsList, and toggles change
 * those same objects in place. Submitting sends one id/enabled entry per setting, then refreshes
 * the user. Only after that refresh succeeds does it post onSettingsChangedLiveData and notify the
 * publisher. The loading indicator is switched on before each load or submit and is hidden only at
 * the end of the whole chain or on the first error.
 */
package eu.soldebex.android.app.children.development.settings.persentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.settings.ChangeChildDevelopmentSettingsParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildDevelopmentSettingModel
import com.soldebex.domain.entities.ChildDevelopmentSettingsRequestModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildDevelopmentSettingsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildDevelopmentSettings: BaseSingleUseCase<List<ChildDevelopmentSettingModel>, Params>,
    private val changeChildDevelopmentSettings:
    BaseSingleUseCase<BaseResult, ChangeChildDevelopmentSettingsParams>,
    private val callRefreshUser:
    com.soldebex.domain.base.BaseSingleUseCase<User>,
    private val childDevelopmentSettingsPublisher: IChildDevelopmentStatusPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the same list object that is stored in settingsList, so any later toggles also show
     * up in this posted value.
     */
    val onSettingsAvailableLiveData = MutableLiveData<List<ChildDevelopmentSettingModel>>()
    /**
     * Starts empty, so toggles made before loading finishes do nothing, and a submit made then
     * sends an empty change list.
     */
    var settingsList: List<ChildDevelopmentSettingModel> = listOf()
    /**
     * Posted true only after both the change request and the user refresh have succeeded; it is
     * never posted false.
     */
    var onSettingsChangedLiveData = MutableLiveData<Boolean>()

    /**
     * The args are ignored; each call starts a fresh load that replaces settingsList.
     */
    override fun start(args: Map<String, Any>) {
        loadChildDevelopmentSettings()
    }

    private fun loadChildDevelopmentSettings() {
        val observable = loadChildDevelopmentSettings.getSingle()
        setLoadingVisible(true)
        subscribeSingle(
            observable,
            {
                setLoadingVisible(false)
                settingsList = it
                onSettingsAvailableLiveData.postValue(settingsList)
            },
            {
                notifyErrorObserver(getErrorMessage(it), 0)
                setLoadingVisible(false)
            }
        )
    }

    fun onSettingCheckedChanged(
        item: ChildDevelopmentSettingModel,
        isChecked: Boolean
    ) {
        // Matches by id rather than by reference, so an item copy still updates the stored
        // setting; an unknown id is silently ignored.
        val currentSetting = settingsList.firstOrNull { it.id == item.id }
        currentSetting?.enabled = isChecked
    }

    fun submitSettingsChangeRequest() {
        // Sends every setting, changed or not, so the request always mirrors the full current
        // state.
        val settingsRequest = settingsList.map {
            ChildDevelopmentSettingsRequestModel.Builder().id(it.id).value(it.enabled).build()
        }
        val observable = changeChildDevelopmentSettings.getSingle(
            ChangeChildDevelopmentSettingsParams(
                settingsRequest
            )
        )
        setLoadingVisible(true)
        subscribeSingle(
            observable,
            {
                // The loading indicator is left on here on purpose, since refreshUserData hides it
                // once the second call finishes.
                refreshUserData()
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Public, so it can also run on its own; it hides the loading indicator whether or not this
     * class showed it.
     */
    fun refreshUserData() {
        subscribeSingle(
            callRefreshUser.getSingle(),
            {
                setLoadingVisible(false)
                onSettingsChangedLiveData.postValue(true)
                // Runs after the observers are told, and only once the user refresh has succeeded.
                childDevelopmentSettingsPublisher.notifyChildDevelopmentSettingsChanged()
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }
}
