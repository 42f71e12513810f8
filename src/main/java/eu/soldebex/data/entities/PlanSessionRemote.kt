/*
 * Gson data class for a plan session with its times, price, pricing option and flexible flag, plus
 * its package and its discounts and taxes.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Has the same package_version_id and package_title fields as PlanItemRemote, but adds start and
 * end times and isFlexible. Every field defaults to null.
 */
data class PlanSessionRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("end_time")
    val endTime: String? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("pricing_option")
    val pricingOption: String? = null,
    @SerializedName("is_flexible")
    val isFlexible: Boolean? = null,
    @SerializedName("package_version_id")
    val packageVersionId: String? = null,
    @SerializedName("package_title")
    val packageTitle: String? = null,
    @SerializedName("discounts")
    val discounts: List<PlanDiscountRemote>? = null,
    @SerializedName("taxes")
    val taxes: List<PlanTaxRemote>? = null
)
