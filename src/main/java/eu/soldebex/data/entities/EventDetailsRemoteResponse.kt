/*
 * Holds an event-details JSON payload for Gson, with each property bound to its wire key by
 * @SerializedName, so Kotlin names may differ from the keys (is_reservation_needed is read into
 * isRSVP). Nested recipients, replies, attachments and zoom_meeting are parsed into their own
 * model types.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Every field is nullable, so code reading it must handle absent values. isReminder has no
 * default, so Kotlin generates no no-argument constructor. Under Gson's usual reflective
 * construction the defaults shown are then not applied, and missing keys come back as null. Only
 * attachments and zoomMeetingMeeting can be reassigned after parsing.
 */
data class EventDetailsRemoteResponse(
        @SerializedName("id")
        val id: String? = "",
        @SerializedName("title")
        val title: String? = "",
        @SerializedName("description")
        val description: String? = "",
        @SerializedName("date")
        val date: String? = "",
        @SerializedName("start_time")
        val startTime: String? = "",
        @SerializedName("end_time")
        val endTime: String? = "",
        @SerializedName("photo")
        val photo: String? = "",
        @SerializedName("reply_date")
        val replyDate: String? = "",
        @SerializedName("total_attending_children")
        val totalAttendingChildren: Int? = 0,
        @SerializedName("total_attending_adults")
        val totalAttendingAdults: Int? = 0,
        @SerializedName("total_no_reply")
        val totalNoReplies: Int? = 0,
        @SerializedName("recipients")
        val recipientsList: List<RecipientRemote>? = emptyList(),
        @SerializedName("replies")
        val repliesList: List<EventRepliesRemoteModel>? = emptyList(),
        @SerializedName("comment")
        val comment: String? = "",
        @SerializedName("replied")
        val isReplied: Boolean? = false,
        @SerializedName("event_for")
        val eventFor: String? = "",
        @SerializedName("time_passed")
        val isTimePassed: Boolean? = false,
        @SerializedName("authorize_to_reply")
        val authorizedToReply: Boolean? = false,
        @SerializedName("is_reservation_needed")
        val isRSVP: Boolean? = false,
        @SerializedName("institution_id")
        val institutionId: String? = "",
        @SerializedName("is_reminder")
        val isReminder: Boolean?,
        @SerializedName("attachments")
        var attachments: List<MediaModelRemote>? = emptyList(),
        @SerializedName("zoom_meeting")
        var zoomMeetingMeeting: ZoomMeetingRemoteModel? = ZoomMeetingRemoteModel()
)
