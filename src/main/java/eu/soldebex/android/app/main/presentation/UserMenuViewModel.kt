package eu.soldebex.android.app.main.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.entities.UserMenuItem
import com.soldebex.domain.user.params.LoadUserMenuParams

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The entries of the user menu; switching the institution and logging out happen here, every
 * other entry is left to the menu's flow.
 */
class UserMenuViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadUserMenu: BaseSingleUseCase<List<UserMenuItem>, LoadUserMenuParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val menuItemsLiveData = MutableLiveData<List<UserMenuItem>>()

    override fun start(args: Map<String, Any>) {
        subscribeSingle(loadUserMenu.getSingle(LoadUserMenuParams(isIntercomEnabled = true)), {
            menuItemsLiveData.postValue(it)
        }, {
            notifyError(getErrorMessage(it), 0)
        })
    }

    /**
     * The home screen starts over for the chosen institution.
     */
    fun switchInstitution(item: UserMenuItem) {
        val institution = item.tag as? InstitutionModel ?: return
        if (item.okVisible) return
        setCurrentInstitute(institution.id) { restart() }
    }
}
