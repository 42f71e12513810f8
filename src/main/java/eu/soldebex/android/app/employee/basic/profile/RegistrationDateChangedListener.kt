/*
 * A date-change callback for the registration date that clears the same error marks as
 * LastDateChangedListener, stores timeInMillis in the view model's employeeModelView, and shows it
 * in start_day through fragment.dateFormatter.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.widget.TextView

import eu.soldebex.android.app.R


internal class RegistrationDateChangedListener(
	private val fragment: BasicEmployeeProfileFragment
): Function4<Int, Int, Int, Long, Unit> {
	override fun invoke(year: Int, month: Int, day: Int, timeInMillis: Long) {
		fragment.view!!.findViewById<TextView>(R.id.start_day_text).error = null
		fragment.view!!.findViewById<TextView>(R.id.start_day).error = null
		fragment.view!!.findViewById<TextView>(R.id.last_day).error = null
		fragment.view!!.findViewById<TextView>(R.id.start_day_error).text = ""

		// The stored value is then read back for display, rather than the callback argument being
		// used directly.
		fragment.viewModel.employeeModelView.registerationDate = timeInMillis
		if (!fragment.viewModel.employeeModelView.registerationDate.equals("0")) {
			fragment.view!!.findViewById<TextView>(R.id.start_day).text = fragment.dateFormatter.formatDisplayDate(fragment.viewModel.employeeModelView.registerationDate)
		}
	}
}
