/*
 * Declares the navigation actions reachable from the holiday detail screens: edit, replies,
 * comments, export and the reply date and time steps. HolidayFlowController carries them out for
 * one activity.
 */
package eu.soldebex.android.app.holiday.flow

import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.entities.HolidayView

interface HolidayFlow {
    fun openEditHoliday(holidayView: HolidayView, requestCode: Int)
    fun showClassesRepliesDialog(holidayId: String)
    fun showClassesDidntReplyDialog(holidayId: String)
    fun showHolidayRepliesDetails(holidayView: HolidayView)
    fun showAdminHolidayReplies(holidayView: HolidayView)
    fun showHolidayReplies(holidayView: HolidayView)
    fun showReplyOnHoliday(holidayView: HolidayView)
    fun openChildrenCommentsList(children: List<HolidayComingChildView>, holidayId: String, holidayTitle: String)
    fun showContactHolidayDetailsReply(holidayId: String, childId: String?, isViewMode: Boolean)
    fun openHolidayAdminClassRepliesFragment(holidayId: String, holidayTitle: String, isReplied: Boolean, isReplyViewMode: Boolean)
    fun showExportReplies(holidayId: String, holidayTitle: String, startDate: Long, endDate: Long)
    /**
     * childPosition is handed unchanged to the dates or times step fragment.
     */
    fun openHolidayReplyDates(childPosition: Int)
    fun openHolidayTimings(childPosition: Int)
}
