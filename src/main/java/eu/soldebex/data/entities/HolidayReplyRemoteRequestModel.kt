/*
 * Gson request body for a child's whole holiday reply: full-day and attending flags, one comment
 * for all days, a nested attendance request and optional per-day replies.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * replyRemotes defaults to null, and Gson skips null fields by default, so the replies key is sent
 * only once a list is set.
 */
data class HolidayReplyRemoteRequestModel(
    @SerializedName("child_id")
    var childId: Int = 0,
    @SerializedName("is_full_day")
    var isFullDay: Boolean = false,
    @SerializedName("is_attending")
    var isAttending: Boolean = false,
    @SerializedName("parent_all_days_comment")
    var parentAllDaysComment: String = "",
    @SerializedName("attendance")
    var holidayReplyAttendanceRemoteRequest: HolidayReplyAttendanceRemoteRequest = HolidayReplyAttendanceRemoteRequest(),
    @SerializedName("replies")
    var replyRemotes: List<HolidayDayReplyAttendanceRemoteRequest>? = null
)
