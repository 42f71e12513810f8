package eu.soldebex.android.app.roles.viewroleusers.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

/**
 * The roles screens live in the container of the roles screen, given as [containerId].
 */
class ViewRoleUsersFlowController(private val activity: BaseActivity, @Suppress("UNUSED_PARAMETER") containerId: Int) : ViewRoleUsersFlow {

    override fun showRolesList() {
        activity.navigationManager?.navigateBackStack(activity)
    }
}
