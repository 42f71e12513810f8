/*
 * Gson data class holding a program's start and end dates as raw strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class PlanProgramRemote(
    @SerializedName("start_date")
    val startDate: String? = null,
    @SerializedName("end_date")
    val endDate: String? = null
)
