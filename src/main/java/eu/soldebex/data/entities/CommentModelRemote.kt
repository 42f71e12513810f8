/*
 * A comment with its author, body, media attachments and like state. The class is open, so other
 * models can extend it; attachments use MediaModelRemote from the domain package.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

open class CommentModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("body") val body: String? = "",
    @SerializedName("user") val user: UserModelRemote? = null,
    @SerializedName("attachments") val attachments: List<MediaModelRemote>? = emptyList(),
    @SerializedName("is_liked") val isLiked: Boolean? = false,
    @SerializedName("total_likes") val totalLikes: Int? = 0
)
