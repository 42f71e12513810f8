/*
 * A navigation contract the admin holiday replies screen uses to show one class's coming children.
 */
package eu.soldebex.android.app.holiday.admin.replies.flow

import eu.soldebex.android.app.entities.HolidayComingChildView

interface AdminHolidayDetailsFlow {
    fun showClassUsersDialog(users: List<HolidayComingChildView>, className: String, date: Long)
}
