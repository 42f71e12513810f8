/*
 * A request body whose participant id Gson serialises as user_id.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

data class RemoveGroupParticipantRequest(
    @SerializedName("user_id") val userID: Int
)
