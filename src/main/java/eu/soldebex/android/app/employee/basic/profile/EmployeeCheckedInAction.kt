/*
 * A no-argument callback that forwards to the fragment view model's onEmployeeCheckedIn and keeps
 * no state itself.
 */
package eu.soldebex.android.app.employee.basic.profile


internal class EmployeeCheckedInAction(
	private val fragment: BasicEmployeeProfileFragment
): Function0<Unit> {
	override fun invoke() {
		fragment.viewModel.onEmployeeCheckedIn()
	}
}
