/*
 * Turns the integer tab ids returned by an injected single-use use case into tab models with a
 * title and icon. It then publishes them through LiveData for the fragment to render.
 */
package eu.soldebex.android.app.accountsettings.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.TabModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class AccountSettingsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    var callGetSettingsTabs: BaseSingleUseCase<List<@JvmSuppressWildcards Int>>
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {

    override fun start(args: Map<String, Any>) {
    }

    /**
     * Filled with postValue from the subscription callback, so observers get the list on the main
     * thread even if the single completes on another thread.
     */
    val loadAccountSettingsTabsSuccessObservable = MutableLiveData<List<TabModelView>>()

    fun loadAccountSettingsTabs() {
        val single = callGetSettingsTabs.getSingle()
        subscribeSingle(single, {
            setLoadingVisible(false)
            val list = mutableListOf<TabModelView>()
            // The use case's order is kept, and ids outside 0 to 4 are dropped. For example, [2,
            // 7, 0] yields the language tab, then the your details tab.
            it.forEach {
                when(it) {
                    0 -> list.add(TabModelView(it, R.string.your_details, R.drawable.ic_edit_user))
                    1 -> list.add(TabModelView(it, R.string.notifications, R.drawable.ic_nav_notifications_inactive))
                    2 -> list.add(TabModelView(it, R.string.language, R.drawable.ic_language))
                    3 -> list.add(TabModelView(it, R.string.change_password, R.drawable.ic_icon_password_style))
                    4 -> list.add(TabModelView(it, R.string.sign_in_pin_code, R.drawable.ic_pin_code))
                }
            }
            loadAccountSettingsTabsSuccessObservable.postValue(list)
        })
    }
}
