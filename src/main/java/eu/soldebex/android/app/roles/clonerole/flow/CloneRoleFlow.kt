/*
 * Navigation targets: back to the roles list, or to a role's permissions.
 */
package eu.soldebex.android.app.roles.clonerole.flow

interface CloneRoleFlow {

    fun showRolesList()

    fun showPermissionsList(roleId: String)
}
