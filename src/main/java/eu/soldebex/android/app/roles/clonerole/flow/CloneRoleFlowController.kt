package eu.soldebex.android.app.roles.clonerole.flow

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.roles.details.presentation.RoleDetailsFragment

/**
 * The roles screens live in the container of the roles screen, given as [containerId]; a clone is
 * a role of the institution.
 */
class CloneRoleFlowController(private val activity: BaseActivity, private val containerId: Int) : CloneRoleFlow {

    override fun showRolesList() {
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun showPermissionsList(roleId: String) {
        activity.navigationManager?.open(RoleDetailsFragment.newInstance(roleId, 0), containerId, NavigationManager.OpenMethod.ADD)
    }
}
