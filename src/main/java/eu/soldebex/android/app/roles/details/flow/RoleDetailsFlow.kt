package eu.soldebex.android.app.roles.details.flow

import eu.soldebex.android.app.entities.RoleView

interface RoleDetailsFlow {

    fun showRoleUsers(role: RoleView)

    /**
     * onResult gets the result code and the new role name once the role is renamed.
     */
    fun showEditRole(roleId: String, roleLevel: Int, instituteId: String, roleName: String, onResult: (resultCode: Int, roleName: String) -> Unit)
}
