/*
 * Gson model pairing a nullable count with a nullable type string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class HolidayRemainderRemote(
    @SerializedName("count")
    val count: Int? = 0,
    @SerializedName("type")
    val type: String?=""
)
