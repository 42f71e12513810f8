/*
 * Gson model of one status summary: type, name, totals overall and for children and staff, sleep
 * check count and time. startDate alone defaults to null rather than an empty string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class StatusRemote(
    @SerializedName("type") val type: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("total") val total: Int? = 0,
    @SerializedName("sleep_check_count") val sleepCheckCount: Int? = 0,
    @SerializedName("time") val time: String? = "",
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("total_children") val totalChildren: Int? = 0,
    @SerializedName("total_staff") val totalStaff: Int? = 0
)
