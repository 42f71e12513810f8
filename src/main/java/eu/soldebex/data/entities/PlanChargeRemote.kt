/*
 * Gson data class for one charge in a plan: price, quantity and charge count, the available
 * discounts and taxes, the applied ones, and selection and existence flags.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null. As a data class, two instances are equal when all thirteen fields
 * match, and list fields are compared by content.
 */
data class PlanChargeRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName("charges_count")
    val chargesCount: Int? = null,
    @SerializedName("color")
    val color: String? = null,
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
    @SerializedName("is_selected")
    val isSelected: Boolean? = null,
    @SerializedName("is_exist")
    val isExist: Boolean? = null
)
