/*
 * Navigation for adding staff: open the roles screen with the member's details, or pop back.
 */
package eu.soldebex.android.app.employee.add.flow

interface AddStaffFlow {

    fun navigateToRolesScreen(
        roomId: String, staffName: String, roleLevel: Int,
        staffEmail: String? = null,
        staffMobile: String? = null,
        currentRole: String? = null,
    )
    fun popCurrentScreen()
}
