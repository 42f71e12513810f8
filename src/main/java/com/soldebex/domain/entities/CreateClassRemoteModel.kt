/*
 * Carries a class's institution, name and avatar; Gson maps instituteId to the JSON key
 * institution_id.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

data class CreateClassRemoteModel(
    @SerializedName("institution_id")
    val instituteId:String,
    @SerializedName("name")
    val name:String,
    @SerializedName("avatar")
    val avatar:String
)
