/*
 * Mutable draft of a holiday request: institute, text, recipients, days, reminders and flags, with
 * start, end and reply dates as Long values where -1 means unset.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.android.app.holiday.save.model.HolidayRemainderView

data class HolidayRequest(
    var instituteId: String = "",
    var title: String = "",
    var description: String = "",
    var recipients: List<RecipientView> = emptyList(),
    var startDate: Long = -1,
    var endDate: Long = -1,
    var replyDate: Long = -1,
    var days: List<HolidayDayView> = emptyList(),
    var reminder: List<HolidayRemainderView> = emptyList(),
    var requestAtendance: Boolean = false,
    var hasReplies: Boolean = false
)
