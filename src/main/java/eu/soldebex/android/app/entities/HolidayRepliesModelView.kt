/*
 * Pairs reply and no-reply DayView data, both empty by default.
 */
package eu.soldebex.android.app.entities

data class HolidayRepliesModelView(
    val reply: DayView = DayView(),
    val noReply: DayView = DayView()
)
