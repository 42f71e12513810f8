/*
 * Supplies the user menu: start loads the items through loadUserMenu, inserts a product board
 * option directly after the what's new entry when that entry exists, and posts the result to
 * menuItemsLiveData for the screen to observe. A failed load is turned into a message and passed
 * to notifyError. switchInstitution acts only on items whose tag holds an InstitutionModel and
 * whose okVisible flag is off; it makes that institution current and restarts once BaseViewModel's
 * setCurrentInstitute calls back.
 */
package eu.soldebex.android.app.main.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.user.entities.UserMenuItem
import com.soldebex.domain.user.params.LoadUserMenuParams

import eu.soldebex.android.app.R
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
        // isIntercomEnabled is always passed as true from this screen.
        subscribeSingle(loadUserMenu.getSingle(LoadUserMenuParams(isIntercomEnabled = true)), {
            // postValue hands the list to observers on the main thread, whichever thread the
            // result arrives on.
            menuItemsLiveData.postValue(withProductBoard(it))
        }, {
            notifyError(getErrorMessage(it), 0)
        })
    }

    /**
     * Product feedback goes with "what's new", which staff get.
     */
    private fun withProductBoard(items: List<UserMenuItem>): List<UserMenuItem> {
        // indexOfFirst gives -1 when no item has the what's new id, and the list is then returned
        // as loaded. With [A, WHATS_NEW, B], whatsNew is 1 and the result is [A, WHATS_NEW,
        // PRODUCT_BOARD, B].
        val whatsNew = items.indexOfFirst { it.id == UserMenuItem.Id.ACTION_WHATS_NEW }
        if (whatsNew < 0) return items
        val productBoard = UserMenuItem(
            type = UserMenuItem.Type.OPTION, id = UserMenuItem.Id.ACTION_PRODUCT_BOARD,
            title = getString(R.string.main_product_board), avatar = "", icon = 0
        )
        // toMutableList makes a copy, so the loaded list itself is left unchanged.
        return items.toMutableList().apply { add(whatsNew + 1, productBoard) }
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
