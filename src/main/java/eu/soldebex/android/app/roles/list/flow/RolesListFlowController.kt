/*
 * Navigation from the roles list. Role details are added into the roles screen's container.
 * Creating a role shows CreateRoleDialog in the caller's child fragment manager under the tag
 * "create_role_dialog", the tag that RolesListFragment looks up to reattach its callback.
 */
package eu.soldebex.android.app.roles.list.flow

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.roles.base.presentation.RolesFragment
import eu.soldebex.android.app.roles.createrole.presentation.CreateRoleDialog
import eu.soldebex.android.app.roles.details.presentation.RoleDetailsFragment

class RolesListFlowController(private val activity: BaseActivity) : RolesListFlow {

    override fun showRoleDetails(roleId: String) {
        // Details always open with 0 as the second argument, and the fragment is added rather than
        // replaced, so the list stays underneath.
        activity.navigationManager?.open(
            RoleDetailsFragment.newInstance(roleId, 0), RolesFragment.ROLS_ACTIVITY_FRAGMENT_CONTAINER, NavigationManager.OpenMethod.ADD
        )
    }

    override fun showCreateRole(
        childFragmentManager: FragmentManager,
        roleLevel: Int,
        instituteId: String,
        onResult: (roleId: Int, roleName: String, roleLevel: Int, roleDescription: String) -> Unit
    ) {
        // The dialog's string role id becomes an Int, with 0 when it is not numeric: "42" gives 42
        // and "abc" gives 0. The name and description are passed on as empty strings.
        CreateRoleDialog.newInstance(roleLevel, instituteId) { _, roleId, level, _ ->
            onResult(roleId.toIntOrNull() ?: 0, "", level, "")
        }.show(childFragmentManager, "create_role_dialog")
    }
}
