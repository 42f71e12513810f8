/*
 * Navigation asked of the host by the holiday replies screens: opening one week of a holiday, or
 * showing recipients in a dialog.
 */
package eu.soldebex.android.app.holiday.revamp.replies.flow

import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.WeekView

interface HolidayRepliesFlow {
    fun openHolidayWeek(holidayView: HolidayView, weekView: WeekView)
    fun openRecipientsDialog(recipients: List<RecipientView>)
}
