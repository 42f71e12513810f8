/*
 * Gson target for the closing-days answer; days stays null when the JSON has no days field.
 */
package eu.soldebex.data.holiday

import com.google.gson.annotations.SerializedName

import eu.soldebex.data.entities.ClosingDayRemote

data class ClosingDaysRemote(
    @SerializedName("days") val days: List<ClosingDayRemote>? = null
)
