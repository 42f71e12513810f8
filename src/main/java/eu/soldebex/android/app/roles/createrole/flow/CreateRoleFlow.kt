/*
 * Exits: the roles list, or a new role's permissions with its level.
 */
package eu.soldebex.android.app.roles.createrole.flow

interface CreateRoleFlow {

    fun showRolesList()

    fun showPermissionsList(roleId: String, roleLevel: Int)
}
