/*
 * Mutable holder for a time type, a date and time as Long values, a comment, display text and
 * three flags.
 */
package eu.soldebex.android.app.entities

data class SleepWakeupGroupData(
    var timeType: Int = -1,
    var date: Long = 0,
    var time: Long = 0,
    var comment: String = "",
    var dateDisplay: String = "",
    var timeSegmentsVisible: Boolean = true,
    var customTimeEnabled: Boolean = true,
    var customCommentEnabled: Boolean = true
)
