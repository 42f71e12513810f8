/*
 * Builds the surveys actions menu, which offers a single History entry only when the session holds
 * the "view_surveys_list" permission. start asks the base class for that permission. Its callback
 * appends the entry to a private list and posts that list to actionsMenuLiveData, so observers
 * receive nothing when the permission is missing. The nested Factory supplies the four
 * dependencies BaseViewModel needs.
 */
package eu.soldebex.android.app.surveys.actionsMenu

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SurveyActionsMenuViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider)
    : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Observers receive the same list instance held in actionsMenuList, not a copy.
     */
    val actionsMenuLiveData = MutableLiveData<List<ActionMenuItem>>()
    /**
     * This list is only ever appended to, so each granted check adds one more History item.
     */
    private val actionsMenuList = mutableListOf<ActionMenuItem>()

    override fun start(args: Map<String, Any>) {
        checkSurveyHistoryPermissions()
    }

    private fun checkSurveyHistoryPermissions() {
        // A missing key and false are treated alike, because the lookup only counts an explicit
        // true.
        isPermissionsGranted(listOf("view_surveys_list")) { permissions ->
            if (permissions["view_surveys_list"] == true) {
                addHistoryOptions()
                publishMenu()
            }
        }
    }

    private fun addHistoryOptions() {
        actionsMenuList.add(ActionMenuItem(getString(R.string.history),
                R.drawable.ic_action_history, ActionMenuItem.Type.HISTORY))
    }

    private fun publishMenu() {
        // postValue is used rather than setValue, so publishing works on whichever thread runs the
        // permission callback, and the value is delivered on the main thread.
        actionsMenuLiveData.postValue(actionsMenuList)
    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider) : ViewModelProvider.Factory {

        /**
         * Any class that SurveyActionsMenuViewModel cannot be assigned to is rejected, so the
         * unchecked cast to T holds after that test.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(SurveyActionsMenuViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            return SurveyActionsMenuViewModel(application, sessionManager, permissionsManager, stringProvider) as T
        }
    }
}
