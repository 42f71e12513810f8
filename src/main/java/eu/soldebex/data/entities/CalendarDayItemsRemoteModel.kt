package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The event counters and meeting arrive flat on the item; meals only for "meals" items.
 */
class CalendarDayItemsRemoteModel(
    @SerializedName("id") val id: String? = "",
    @SerializedName("content_type") val contentType: String? = "",
    @SerializedName("content_id") val contentId: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("date") val date: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("start_time") val startTime: String? = "",
    @SerializedName("end_time") val endTime: String? = "",
    @SerializedName("remaining_recipients") val remainingRecipients: String? = "",
    @SerializedName("recipients") val recipients: List<RecipientRemote>? = emptyList(),
    @SerializedName("is_reminder") val isReminder: Boolean? = false,
    @SerializedName("note") val note: String? = "",
    @SerializedName("closing_day_type") val closingDayType: String? = "",
    @SerializedName("total_adults") val totalAdults: Int? = 0,
    @SerializedName("total_children") val totalChildren: Int? = 0,
    @SerializedName("total_no_reply") val totalNoReply: Int? = 0,
    @SerializedName("is_rsvp") val isRSVP: Boolean? = false,
    @SerializedName("is_zoom_meeting") val isZoomMeeting: Boolean? = false,
    @SerializedName("zoom_meeting") val zoomMeeting: ZoomMeetingRemoteModel? = null,
    @SerializedName("meals") val meals: List<ApetitoMealDetailsRemoteModel>? = emptyList(),
    @SerializedName("has_apetito") val hasApetito: Boolean? = false,
    @SerializedName("food_plan_id") val foodPlanID: String? = ""
)
