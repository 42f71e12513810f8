/*
 * A Gson body with a conversation's new name and description plus an optional, nullable extra.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

data class UpdateConversationDataRequest(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("extra") val extra: String?
)
