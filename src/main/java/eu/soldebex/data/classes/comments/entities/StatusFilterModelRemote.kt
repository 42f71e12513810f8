/*
 * Gson shape of one status filter entry: a display name and its code.
 */
package eu.soldebex.data.classes.comments.entities

import com.google.gson.annotations.SerializedName

data class StatusFilterModelRemote(
    @SerializedName("name") val name: String?,
    @SerializedName("code") val code: String?
)
