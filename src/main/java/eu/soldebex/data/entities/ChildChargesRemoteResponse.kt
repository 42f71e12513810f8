/*
 * A child's charges grouped per day in ChargesDayRemote, with the discounts kept at the top level.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ChildChargesRemoteResponse(
    @SerializedName("days")
    val days: List<ChargesDayRemote>? = null,
    @SerializedName("discounts")
    val discounts: List<PlanDiscountRemote>? = null
)
