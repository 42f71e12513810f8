/*
 * A closing day with its date, reason and type, all strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ClosingDayRemote(
    @SerializedName("date") val date: String? = "",
    @SerializedName("reason") val reason: String? = "",
    @SerializedName("type") val type: String? = ""
)
