/*
 * Navigation to the details of a calendar event, activity or holiday, each by id.
 */
package eu.soldebex.android.app.employee.calendar.flow

interface EmployeeCalenderFlow {

    fun showEventDetails(id: String)

    fun showActivityDetails(id: String)

    fun showHolidayDetails(id: String)
}
