/*
 * Gson model that sends one note and one date-time for a whole list of children ids.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ReportChildOuchModelRemote(
    @SerializedName("children_ids") val childrenIds: List<String> = emptyList(),
    @SerializedName("note") val note: String = "",
    @SerializedName("date_time") val dateTime: String = ""
)
