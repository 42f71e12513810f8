/*
 * Leave status with an integer id, a type and display text, defaulting to 0 and empty strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class LeaveStatusRemote(
    @SerializedName("id") val id: Int? = 0,
    @SerializedName("type") val type: String? = "",
    @SerializedName("text") val text: String? = ""
)
