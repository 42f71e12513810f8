/*
 * Host navigation for the holiday create and edit screen: closing it.
 */
package eu.soldebex.android.app.holiday.save.flow

interface CreateEditHolidayFlow {
    fun closeScreen()
}
