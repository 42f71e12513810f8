/*
 * Body for adding charges: an optional pricing group, discounts as plain strings and the selected
 * per-day charge items.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class AddChargeRequestRemote(
    @SerializedName("pricing_group")
    val pricingGroup: String? = null,
    @SerializedName("discounts")
    val discounts: List<String> = listOf(),
    @SerializedName("charges")
    val charges: List<AddChargeItemRequestRemote> = listOf()
)
