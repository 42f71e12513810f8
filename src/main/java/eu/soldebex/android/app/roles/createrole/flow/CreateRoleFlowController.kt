/*
 * Turns role-creation navigation into navigation manager calls on the given activity.
 */
package eu.soldebex.android.app.roles.createrole.flow

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.roles.details.presentation.RoleDetailsFragment

/**
 * The roles screens live in the container of the roles screen, given as [containerId].
 */
class CreateRoleFlowController(private val activity: BaseActivity, private val containerId: Int) : CreateRoleFlow {

    override fun showRolesList() {
        // The safe call makes both methods do nothing when the activity has no navigation manager.
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun showPermissionsList(roleId: String, roleLevel: Int) {
        // ADD places the details over the current screen in the container and passes the role
        // level on.
        activity.navigationManager?.open(RoleDetailsFragment.newInstance(roleId, roleLevel), containerId, NavigationManager.OpenMethod.ADD)
    }
}
