/*
 * Invoices response carrying the invoice list, per-type statistics and a total amount, each null
 * when missing.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstitutionInvoicesResponse(
    @SerializedName("invoices")
    val invoices: List<InstituteInvoiceRemote>? = null,
    @SerializedName("stats")
    val stats: List<InstituteInvoicesStatsRemote>? = null,
    @SerializedName("total_amount")
    val totalAmount: Double? = null
)
