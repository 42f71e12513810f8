/*
 * Holds the JSON body for starting a conversation; Gson writes each field under its snake_case
 * key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class CreateConversationRequest(
        @SerializedName("institution_id")
        var institutionId: Int = 0,
        @SerializedName("message")
        var message: String? = null,
        @SerializedName("recipient_ids")
        var recipientIds: List<Int>? = null
)
