/*
 * Describes one child's holiday attendance reply, parsed by Gson from JSON, with week and month
 * breakdowns and date bounds kept as raw strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys keep these values; isReplied and isAttending
 * default to true, and isFullDay is an Int defaulting to 1.
 */
data class HolidayChildRemoteModel(
    @SerializedName("child_id")
    val childId: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("image")
    val image: String = "",
    @SerializedName("class_name")
    val className: String = "",
    @SerializedName("weeks")
    val weeks: List<WeekRemote> = emptyList(),
    @SerializedName("is_replied")
    val isReplied: Boolean = true,
    @SerializedName("is_attending")
    val isAttending: Boolean = true,
    @SerializedName("attending_count")
    val attendingCount: Int = 0,
    @SerializedName("total_days")
    val totalDays: Int = 0,
    @SerializedName("is_full_day")
    val isFullDay: Int = 1,
    @SerializedName("from")
    val from: String = "",
    @SerializedName("to")
    val to: String = "",
    @SerializedName("parent_all_days_comment")
    val parentAllDayComment: String = "",
    @SerializedName("months")
    val months: List<HolidayFeedbackMonthRemoteModel>? = emptyList()
)
