/*
 * Opens the add permission dialog over the given activity, built from the child's id and name.
 */
package eu.soldebex.android.app.children.permissions.view.flow

import eu.soldebex.android.app.children.permissions.add.presentation.AddChildPermissionDialogFragment
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ChildPermissionsFlowController(private val activity: BaseActivity) : ChildPermissionsFlow {

    override fun showAddPermission(childId: String, childName: String) {
        // The dialog is shown through the activity's support fragment manager under a fixed tag.
        AddChildPermissionDialogFragment.newInstance(childId, childName)
            .show(activity.supportFragmentManager, "AddChildPermissionDialogFragment")
    }
}
