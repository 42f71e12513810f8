package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * published_at and deadline are server date strings; the replies counters arrive flat on the
 * activity.
 */
class ActivityDetailsRemoteModel(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("published_at") val publishedAt: String? = "",
    @SerializedName("deadline") val deadline: String? = "",
    @SerializedName("deadline_text") val deadlineText: String? = "",
    @SerializedName("status") val status: String? = "",
    @SerializedName("attachments") val attachments: List<MediaModelRemote>? = emptyList(),
    @SerializedName("links_info") val linkInfo: LinkPreviewRemote? = null,
    @SerializedName("posted_by") val postedBy: AuthorModelRemote? = null,
    @SerializedName("recipients") val recipients: List<RecipientRemote>? = emptyList(),
    @SerializedName("done_replies_count") val doneRepliesCount: Int? = 0,
    @SerializedName("pending_replies_count") val pendingRepliesCount: Int? = 0,
    @SerializedName("not_replied_count") val notRepliedCount: Int? = 0,
    @SerializedName("children") val children: List<ChildModelRemote>? = emptyList(),
    @SerializedName("is_passed") val isPassed: Boolean? = false
)
