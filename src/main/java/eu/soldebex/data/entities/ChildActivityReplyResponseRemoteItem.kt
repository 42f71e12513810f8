/*
 * Gson maps one reply to an activity from JSON, including its attachments, child, replier, link
 * preview and the activity itself.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * activity has no default, so every construction must pass it; created_at_text keeps the JSON
 * key's underscored name, while the other properties use camel case.
 */
class ChildActivityReplyResponseRemoteItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("attachments") val attachments: List<MediaModelRemote>? = emptyList(),
    @SerializedName("child") val child: ChildModelData? = ChildModelData(),
    @SerializedName("replied_by") val repliedBy: RepliedByRemote? = RepliedByRemote(),
    @SerializedName("created_at_text") val created_at_text: String? = "",
    @SerializedName("links_info") val linkInfo: LinkPreviewRemote? = null,
    @SerializedName("can_delete") val canDelete: Boolean? = false,
    @SerializedName("activity") val activity: ActivityDetailsRemoteModel?,
    @SerializedName("is_done") val isDone: Boolean? = false,
)
