/*
 * Carries out EditGroupsFlow through the activity's navigationManager. When that is null, every
 * call does nothing.
 */
package eu.soldebex.android.app.group.edit.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.overview.presentation.OverviewFragment

class EditGroupsFlowController(private val activity: BaseActivity) : EditGroupsFlow {

    override fun popCurrentScreen() {
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun showInstituteOverView(clearStack: Boolean) {
        if (clearStack) {
            // openAsRoot replaces the stack, while open pushes the overview on top of it.
            activity.navigationManager?.openAsRoot(OverviewFragment.newInstance())
        } else {
            activity.navigationManager?.open(OverviewFragment.newInstance())
        }
    }
}
