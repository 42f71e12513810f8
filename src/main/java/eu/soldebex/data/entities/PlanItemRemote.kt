/*
 * Gson data class for a plan item with quantity, price and pricing option, tied to a package by
 * version id and title.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null. Unlike PlanChargeRemote, an item has only discounts and taxes, with
 * no applied_discounts or applied_taxes lists.
 */
data class PlanItemRemote(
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
    @SerializedName("package_version_id")
    val packageVersionId: String? = null,
    @SerializedName("package_title")
    val packageTitle: String? = null,
    @SerializedName("discounts")
    val discounts: List<PlanDiscountRemote>? = null,
    @SerializedName("taxes")
    val taxes: List<PlanTaxRemote>? = null
)
