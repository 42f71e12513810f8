/*
 * Gson shape of a staff recipient. It carries its own id and a separate user_id, plus name,
 * avatar, role and an optional class, all nullable.
 */
package eu.soldebex.data.messaging.new_message.entities

import com.google.gson.annotations.SerializedName

data class MessagingStaffRecipientModelRemote(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("user_id") val userID: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("class") val classModel: MessagingClassRecipientModelRemote? = null,
    @SerializedName("role") val role: String? = null
)
