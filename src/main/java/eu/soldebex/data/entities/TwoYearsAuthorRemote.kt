/*
 * Author of a two-years check: id, avatar and full name, all nullable.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class TwoYearsAuthorRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("full_name") val fullName: String? = ""
)
