/*
 * Declares the navigation actions of the holiday list: edit or add a holiday with a request code,
 * open admin details carrying the user's edit and delete rights, or open the plain details.
 */
package eu.soldebex.android.app.holiday.list.flow

import eu.soldebex.android.app.entities.HolidayView

interface HolidaysListFlow {
    fun openEditHoliday(holidayModelView: HolidayView, requestCode: Int)
    fun showHolidayAdminDetails(holidayId: String, canEditHoliday: Boolean, canDeleteHoliday: Boolean, holidayTitle: String)
    fun showHolidayDetails(id: String)
    fun showAddHolidayScreen(instituteId: String, requestCode: Int)
}
