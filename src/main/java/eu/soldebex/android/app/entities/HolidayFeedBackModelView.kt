/*
 * A holiday feedback request with start, end and deadline stored as Long values beside their
 * display strings, plus reply flags and per-child entries; -1 means unset.
 */
package eu.soldebex.android.app.entities

data class HolidayFeedBackModelView(
    val id: String = "",
    val instituteID: String = "",
    val title: String = "",
    val description: String = "",
    val startDate: Long = -1L,
    val startDateDisplay: String = "",
    val endDate: Long = -1L,
    val endDateDisplay: String = "",
    val deadline: Long = -1L,
    val deadLineDisplay: String = "",
    val canReply: Boolean = false,
    val isReplied: Boolean = false,
    val requestAttendance: Boolean = false,
    val children: List<HolidayFeedBackChildModelView> = emptyList()
)
