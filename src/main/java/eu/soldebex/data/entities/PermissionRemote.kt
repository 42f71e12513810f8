/*
 * Gson model of one permission with an id, a name and a code string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PermissionRemote(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("code") val code: String = ""
)
