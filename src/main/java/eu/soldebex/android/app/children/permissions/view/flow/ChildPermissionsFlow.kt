/*
 * Navigation from a child's permissions screen to the add permission dialog.
 */
package eu.soldebex.android.app.children.permissions.view.flow

interface ChildPermissionsFlow {

    fun showAddPermission(childId: String, childName: String)
}
