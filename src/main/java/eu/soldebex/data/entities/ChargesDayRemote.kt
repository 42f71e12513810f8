/*
 * One day's plan charges; as a data class, two instances with equal fields are equal.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ChargesDayRemote(
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("charges")
    val charges: List<PlanChargeRemote>? = null
)
