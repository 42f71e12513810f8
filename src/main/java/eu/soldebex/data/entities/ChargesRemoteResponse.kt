/*
 * The charges and discounts of a plan, with the server's selected pricing group; each field is
 * null when its key is absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ChargesRemoteResponse(
    @SerializedName("charges")
    val charges: List<PlanChargeRemote>? = null,
    @SerializedName("discounts")
    val discounts: List<PlanDiscountRemote>? = null,
    @SerializedName("selected_pricing_group")
    val selectedPricingGroup: String? = null
)
