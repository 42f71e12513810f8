package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A participant of a conversation: id and recipient id, name, avatar, display text, and flags for
 * contact, sender, current user and admin. recipientId is an Int while id is a String.
 */
class ConversationUserRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("recipient_id") val recipientId: Int? = 0,
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("is_contact") val isContact: Boolean? = false,
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("text_display") val textDisplay: String? = "",
    @SerializedName("is_sender") val isSender: Boolean? = false,
    @SerializedName("is_current") val isCurrent: Boolean? = false,
    @SerializedName("is_admin") val isAdmin: Boolean? = false
)
