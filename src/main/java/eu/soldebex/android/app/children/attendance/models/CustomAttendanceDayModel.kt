package eu.soldebex.android.app.children.attendance.models

/**
 * A weekday of a custom attendance with its own times; times are millis of day, null until picked.
 */
data class CustomAttendanceDayModel(
    val dayIndex: Int = 0,
    val dayName: String = "",
    var selected: Boolean = true,
    var fromDate: Long? = null,
    var fromDateStr: String = "",
    var toDate: Long? = null,
    var toDateStr: String = "",
    var totalHours: String = "",
    var fromDateErr: String? = null,
    var toDateErr: String? = null
)
