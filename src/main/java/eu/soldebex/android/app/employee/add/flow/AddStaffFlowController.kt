/*
 * Runs the add-staff screen steps on the given activity. The roles screen is built from the room,
 * name, role level and the optional contact and current role, and opened with ADD under the tag
 * "add_staff_roles". Popping goes through the activity's back stack. Without a navigation manager
 * both calls do nothing.
 */
package eu.soldebex.android.app.employee.add.flow

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.employee.add.presentation.StaffRolesFragment

class AddStaffFlowController(private val activity: BaseActivity) : AddStaffFlow {

    override fun navigateToRolesScreen(
        roomId: String,
        staffName: String,
        roleLevel: Int,
        staffEmail: String?,
        staffMobile: String?,
        currentRole: String?
    ) {
        activity.navigationManager?.open(
            StaffRolesFragment.newInstance(roomId, staffName, roleLevel, staffEmail, staffMobile, currentRole),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "add_staff_roles"
        )
    }

    override fun popCurrentScreen() {
        activity.navigationManager?.navigateBackStack(activity)
    }
}
