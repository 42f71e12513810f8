/*
 * Gson model of one child or staff member in a status group, with a sleep check count that
 * defaults to zero.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class StatusDataUserRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("sleep_check_count") val sleepCheckCount: Int? = 0
)
