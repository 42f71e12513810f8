/*
 * Navigation callbacks that open a calendar item's details by its id.
 */
package eu.soldebex.android.app.children.calendar.flow

interface ChildCalenderFlow {

    fun showEventDetails(id: String)

    fun showActivityDetails(id: String)

    fun showHolidayDetails(id: String)
}
