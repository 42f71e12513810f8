/*
 * Gson request body for one child's reply to one holiday day, sent under snake_case keys, with a
 * nested attendance request and the day's date as plain text.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an instance can be built empty and then filled through its mutable
 * properties.
 */
data class HolidayDayReplyAttendanceRemoteRequest(
    @SerializedName("child_id")
    var childId: Int = 0,
    @SerializedName("day_id")
    var dayId: Int = 0,
    @SerializedName("is_attending")
    var isAttending: Boolean = false,
    @SerializedName("comment")
    var comment: String = "",
    @SerializedName("is_all_days_comment")
    var isAllDaysComment: Boolean = false,
    @SerializedName("attendance")
    var attendanceRemote: HolidayReplyAttendanceRemoteRequest = HolidayReplyAttendanceRemoteRequest(),
    @SerializedName("day_date")
    var dayDate : String = ""

)
