/*
 * Maps a plan from JSON through Gson's field annotations, with nested lists of items, days,
 * packages, charges and discounts in their own models. Every field is nullable and has no default,
 * so a key missing from the response leaves that field null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, not a data class, so equality is by identity. The field numberOfHours is
 * read as a string, while amount and oneTimeInvoice are read as numbers.
 */
class PlanRemote(
    @SerializedName("id")
    val id: String?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("start_date")
    val startDate: String?,
    @SerializedName("end_date")
    val endDate: String?,
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("number_of_hours")
    val numberOfHours: String?,
    @SerializedName("calculation_method")
    val calculationMethod: String?,

    @SerializedName("can_delete")
    val canDelete: Boolean?,
    @SerializedName("can_edit")
    val canEdit: Boolean?,

    @SerializedName("items")
    val items: List<PlanItemRemote>?,

    @SerializedName("days")
    val days: List<PlanDayRemote>?,

    @SerializedName("packages")
    val packages: List<PlanPackageRemote>?,

    @SerializedName("charges")
    val charges: List<PlanChargeRemote>?,
    @SerializedName("discounts")
    val discounts: List<PlanDiscountRemote>?,

    @SerializedName("one_time_invoice")
    val oneTimeInvoice: Double?,

    @SerializedName("is_invoiced")
    val isInvoiced: Boolean?,
)
