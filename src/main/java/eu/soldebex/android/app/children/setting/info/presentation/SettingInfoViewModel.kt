/*
 * Fetches setting info for one child id on demand and publishes it through settingInfoLiveData.
 * start does nothing, so nothing loads until loadSettingInfo is called.
 */
package eu.soldebex.android.app.children.setting.info.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SettingInfo
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.setting.info.LoadSettingInfoParams

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Loads the nursery info (setting) of a child's institution.
 */
class SettingInfoViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSettingInfo: BaseSingleUseCase<SettingInfo, LoadSettingInfoParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * postValue hands the value to the main thread whichever thread the use case answers on.
     */
    val settingInfoLiveData = MutableLiveData<SettingInfo>()

    override fun start(args: Map<String, Any>) {}

    fun loadSettingInfo(childId: String) {
        setLoadingVisible(true)
        // Loading shows during the call and hides on success and failure alike; a failure leaves
        // settingInfoLiveData at its previous value.
        subscribeSingle(loadSettingInfo.getSingle(LoadSettingInfoParams(childId)), {
            setLoadingVisible(false)
            settingInfoLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
