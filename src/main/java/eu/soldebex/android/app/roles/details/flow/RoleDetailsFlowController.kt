/*
 * Opens role dialogs on the activity's fragment manager: the users of a role, and the rename
 * dialog, which receives onResult.
 */
package eu.soldebex.android.app.roles.details.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.roles.editrole.presentation.EditRoleDialog
import eu.soldebex.android.app.roles.viewroleusers.presentation.ViewRoleUsersDialog

class RoleDetailsFlowController(private val activity: BaseActivity) : RoleDetailsFlow {

    override fun showRoleUsers(role: RoleView) {
        // Each dialog is shown under a fixed tag.
        ViewRoleUsersDialog.newInstance(role).show(activity.supportFragmentManager, "view_role_users_dialog")
    }

    override fun showEditRole(
        roleId: String,
        roleLevel: Int,
        instituteId: String,
        roleName: String,
        onResult: (resultCode: Int, roleName: String) -> Unit
    ) {
        // onResult is handed to the dialog unchanged; this controller never calls it.
        EditRoleDialog.newInstance(roleId, roleLevel, instituteId, roleName, onResult)
            .show(activity.supportFragmentManager, "edit_role_dialog")
    }
}
