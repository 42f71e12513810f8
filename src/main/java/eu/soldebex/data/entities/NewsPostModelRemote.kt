/*
 * Gson model for the post body inside a feed entry. It holds the recipients, media, counters, edit
 * state, an optional meeting, inspirations and linked curriculum data.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Counters are strings that default to "0", and isEdited is an Int rather than a Boolean.
 * zoomMeeting stays null unless it is sent. hasLogs and isCommentsEnabled default to true when
 * their keys are absent.
 */
class NewsPostModelRemote(
    @SerializedName("body") var body: String? = "",
    @SerializedName("original_body") var originalBody: String? = "",
    @SerializedName("date_time") var dateTime: String? = "",
    @SerializedName("date_time_text") var dateTimeText: String? = "",
    @SerializedName("recipients") var recipients: List<RecipientRemote>? = emptyList(),
    @SerializedName("media") var media: List<MediaModelRemote>? = emptyList(),
    @SerializedName("total_likes") var totalLikes: String? = "0",
    @SerializedName(value = "number_of_seen",alternate = ["total_number_of_seen"]) var seenByCount: String? = "0",
    @SerializedName("total_comments") var totalComments: String? = "0",
    @SerializedName("is_edited") var isEdited: Int? = 0,
    @SerializedName("edited_by") var editedBy: String? = "",
    @SerializedName("zoom_meeting") var zoomMeeting: ZoomMeetingRemoteModel? = null,
    @SerializedName("inspirations") var inspirationList: List<InspirationRemoteModel>? = emptyList(),
    @SerializedName("is_zoom_meeting") var isZoomMeeting: Boolean? = false,
    @SerializedName("has_logs") var hasLogs: Boolean? = true,
    @SerializedName("is_comments_enabled") var isCommentsEnabled: Boolean? = true,
    @SerializedName("curriculums") var curriculumModelRemote: ChildJourneyRemote? = ChildJourneyRemote()
)
