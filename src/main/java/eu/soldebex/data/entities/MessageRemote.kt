package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Message Remote entity
 */
data class MessageRemote(
        @SerializedName("id") var id: String?,
        @SerializedName("text") var text: String?,
        @SerializedName("time") var time: String?,
        @SerializedName("user") var user: UserRemote,
        @SerializedName("is_deleted") var isDeleted: Boolean?,
        @SerializedName("is_delivered") var isDelivered: Boolean?,
        @SerializedName("is_seen") var isSeen: Boolean?,
        @SerializedName("attachments") var attachments: List<MediaModelRemote>?
)
