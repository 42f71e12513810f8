/*
 * Gson model of one report entry. Only id is non-null, while data, time, type, extra data and note
 * are nullable strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ReportItemRemote(
    @SerializedName("id") val id: String = "",
    @SerializedName("data") val data: String? = "",
    @SerializedName("time") val time: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("extra_data") val extraData: String? = "",
    @SerializedName("note") val note: String? = ""
)
