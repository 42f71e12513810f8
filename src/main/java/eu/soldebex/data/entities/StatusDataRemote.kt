/*
 * Gson model of a status group with id, name and avatar, listing children and staff separately as
 * StatusDataUserRemote entries.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class StatusDataRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("children") val children: List<StatusDataUserRemote>? = emptyList(),
    @SerializedName("staff") val staff: List<StatusDataUserRemote>? = emptyList()
)
