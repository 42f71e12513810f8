/*
 * A date-change callback for the last day that clears the error marks on both date fields and the
 * start_day_error text, then passes timeInMillis to fragment.showLastDateConfirmation without
 * storing it.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.widget.TextView

import eu.soldebex.android.app.R


internal class LastDateChangedListener(
	private val fragment: BasicEmployeeProfileFragment
): Function4<Int, Int, Int, Long, Unit> {
	override fun invoke(year: Int, month: Int, day: Int, timeInMillis: Long) {
		// The fragment's view must exist here, because each !! throws otherwise.
		fragment.view!!.findViewById<TextView>(R.id.last_day).error = null
		fragment.view!!.findViewById<TextView>(R.id.start_day).error = null
		fragment.view!!.findViewById<TextView>(R.id.start_day_text).error = null
		fragment.view!!.findViewById<TextView>(R.id.start_day_error).text = ""


		fragment.showLastDateConfirmation(timeInMillis)
	}
}
