/*
 * Gson shape of a channel entry in the new-message recipient data. Every field is nullable and
 * defaults to null, so a missing JSON key reads as null; the mapper turns those nulls into 0,
 * empty text or false.
 */
package eu.soldebex.data.messaging.new_message.entities

import com.google.gson.annotations.SerializedName

data class MessagingChannelRecipientModelRemote(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("recipient_type") val recipientType: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("members_count") val membersCount: Int? = null,
    @SerializedName("contain") val contain: String? = null,
    @SerializedName("contain_staff") val containStaff: Boolean? = null,
    @SerializedName("contain_child") val containChild: Boolean? = null
)
