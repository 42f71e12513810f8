/*
 * Gson data class for a plan package: price and pricing option, counts of assigned and total items
 * and sessions, a colour, the program dates, and its discounts and taxes.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The assigned and total counts arrive as four separate nullable Ints, read from assigned_items,
 * assigned_sessions, number_of_items and number_of_sessions. All fields default to null.
 */
data class PlanPackageRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("pricing_option")
    val pricingOption: String? = null,
    @SerializedName("price")
    val price: Double? = null,
    @SerializedName("assigned_items")
    val assignedItems: Int? = null,
    @SerializedName("assigned_sessions")
    val assignedSessions: Int? = null,
    @SerializedName("number_of_items")
    val numberOfItems: Int? = null,
    @SerializedName("number_of_sessions")
    val numberOfSessions: Int? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("program")
    val program: PlanProgramRemote? = null,
    @SerializedName("discounts")
    val discounts: List<PlanDiscountRemote>? = null,
    @SerializedName("taxes")
    val taxes: List<PlanTaxRemote>? = null
)
