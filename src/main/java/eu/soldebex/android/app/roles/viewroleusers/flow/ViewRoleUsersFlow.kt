/*
 * Navigation from the role users screen back to the roles list.
 */
package eu.soldebex.android.app.roles.viewroleusers.flow

interface ViewRoleUsersFlow {

    fun showRolesList()
}
