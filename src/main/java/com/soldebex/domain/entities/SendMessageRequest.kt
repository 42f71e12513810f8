/*
 * A message request body whose JSON names come from @SerializedName. text may be null, and
 * attachments default to empty.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

data class SendMessageRequest(
    @SerializedName("conversation_id") val conversationId: String,
    @SerializedName("text") val text: String?,
    @SerializedName("attachments") val attachments: List<String> = emptyList()
)
