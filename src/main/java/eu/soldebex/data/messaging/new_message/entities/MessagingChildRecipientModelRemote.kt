package eu.soldebex.data.messaging.new_message.entities

import com.google.gson.annotations.SerializedName

/**
 * The new-message list sends children flat; classModel is the room each child is grouped under.
 */
data class MessagingChildRecipientModelRemote(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("class") val classModel: MessagingClassRecipientModelRemote = MessagingClassRecipientModelRemote()
)
