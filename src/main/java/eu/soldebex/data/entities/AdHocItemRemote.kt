/*
 * Gson shape of one ad hoc charge item, with its price, pricing option, time slot, type and total
 * price.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * discounts and taxes sit beside applied_discounts and applied_taxes as separate lists of the same
 * types. Every field defaults to null, so each read needs a null check.
 */
data class AdHocItemRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("pricing_option")
    val pricingOption: String? = null,
    @SerializedName("discounts")
    val discounts: List<PlanDiscountRemote>? = null,
    @SerializedName("taxes")
    val taxes: List<PlanTaxRemote>? = null,
    @SerializedName("applied_discounts")
    val appliedDiscounts: List<PlanDiscountRemote>? = null,
    @SerializedName("applied_taxes")
    val appliedTaxes: List<PlanTaxRemote>? = null,
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("end_time")
    val endTime: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("total_price")
    val totalPrice: Double? = null
)
