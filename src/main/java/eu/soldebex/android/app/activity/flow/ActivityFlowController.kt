/*
 * Implements ActivityFlow with the navigation manager of the hosting BaseActivity. Both calls do
 * nothing when that activity has no navigation manager.
 */
package eu.soldebex.android.app.activity.flow

import eu.soldebex.android.app.activity.edit.presentation.EditActivityFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ActivityFlowController(private val activity: BaseActivity) : ActivityFlow {

    override fun openEditActivity(activityID: String) {
        // The edit fragment is opened with OpenMethod.ADD for the given id.
        activity.navigationManager?.open(EditActivityFragment.newInstance(activityID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun popBack() {
        activity.navigationManager?.navigateBackStack(activity)
    }
}
