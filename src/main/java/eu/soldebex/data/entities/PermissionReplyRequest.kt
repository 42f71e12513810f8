package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * reply is "yes" or "no".
 */
class PermissionReplyRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("reply") val reply: String
)
