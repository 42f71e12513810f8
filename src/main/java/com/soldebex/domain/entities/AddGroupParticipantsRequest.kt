/*
 * Request body; Gson writes userIDs under the JSON key "user_ids".
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

data class AddGroupParticipantsRequest(
    @SerializedName("user_ids") val userIDs: List<Int>
)
