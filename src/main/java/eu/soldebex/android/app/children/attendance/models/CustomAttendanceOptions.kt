package eu.soldebex.android.app.children.attendance.models

/**
 * One way to pick the weeks of a custom attendance (all, odd, even or picked weeks).
 */
data class CustomAttendanceOptions(val id: Int, val text: String, var selected: Boolean)
