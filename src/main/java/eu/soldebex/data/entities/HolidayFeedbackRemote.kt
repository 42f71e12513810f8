/*
 * Full holiday feedback record parsed from JSON. It holds the title and description, the date
 * range and deadline, the recipients and those who can reply, the selectable days and weeks, and
 * the reminders and children. remainingDays, remainingRecipients, totalReplied and totalNoReplied
 * arrive as strings while daysCount is an Int, so the string counts must be parsed before any
 * arithmetic.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Missing keys leave lists empty, booleans false and strings empty. institution_id is read into
 * instituteId. recipients and recipientsCanReply share the RecipientRemote type and differ only by
 * their JSON key.
 */
class HolidayFeedbackRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("institution_id") val instituteId: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("start_date") val startDate: String? = "",
    @SerializedName("end_date") val endDate: String? = "",
    @SerializedName("deadline") val deadline: String? = "",
    @SerializedName("remaining_days") val remainingDays: String? = "",
    @SerializedName("recipients") val recipients: List<RecipientRemote>? = emptyList(),
    @SerializedName("remaining_recipients") val remainingRecipients: String? = "",
    @SerializedName("days") val days: List<HolidayDayRemote>? = emptyList(),
    @SerializedName("weeks") val weeks: List<WeekRemote>? = emptyList(),
    @SerializedName("recipients_can_reply") val recipientsCanReply: List<RecipientRemote>? = emptyList(),
    @SerializedName("can_reply") val canReply: Boolean? = false,
    @SerializedName("total_replied") val totalReplied: String? = "",
    @SerializedName("total_no_replied") val totalNoReplied: String? = "",
    @SerializedName("date_time_text") val dateTimeText: String? = "",
    @SerializedName("is_replied") val isReplied: Boolean? = false,
    @SerializedName("holiday_start_date") val holidayStartDate: String? = "",
    @SerializedName("days_count") val daysCount: Int? = 0,
    @SerializedName("request_attendance") val requestAttendance: Boolean? = false,
    @SerializedName("reminders") val reminders: List<HolidayRemainderRemote>? = emptyList(),
    @SerializedName("children") val children: List<HolidayChildRemoteModel>? = emptyList(),
    @SerializedName("date_time") val dateTime: String? = ""
)
