/*
 * Zoom meeting data from the server: record id, meeting URL, meeting id and password, each null
 * when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ZoomMeetingRemoteModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("meeting_url")
    val meetingURL: String? = null,
    @SerializedName("meeting_id")
    val meetingID: String? = null,
    @SerializedName("meeting_password")
    val meetingPassword: String? = null
)
