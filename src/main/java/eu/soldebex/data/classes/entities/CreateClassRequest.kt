/*
 * Gson body for creating a class, sent as name and avatar.
 */
package eu.soldebex.data.classes.entities

import com.google.gson.annotations.SerializedName

data class CreateClassRequest(
    @SerializedName("name") val name: String,
    @SerializedName("avatar") val avatar: String
)
