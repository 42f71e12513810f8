/*
 * Gson shape of a class entry: id, name and avatar, each nullable and null by default.
 */
package eu.soldebex.data.messaging.new_message.entities

import com.google.gson.annotations.SerializedName

data class MessagingClassRecipientModelRemote(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null
)
