/*
 * Navigation actions the roles list can trigger: role details by id, or role creation.
 */
package eu.soldebex.android.app.roles.list.flow

import androidx.fragment.app.FragmentManager

interface RolesListFlow {

    fun showRoleDetails(roleId: String)

    /**
     * onResult defaults to a no-op, so callers may omit it.
     */
    fun showCreateRole(
        childFragmentManager: FragmentManager,
        roleLevel: Int,
        instituteId: String,
        onResult: (
            roleId: Int,
            roleName: String,
            roleLevel: Int,
            roleDescription: String
        ) -> Unit = { _, _, _, _ -> }
    )
}
