/*
 * Payment state of one invoice: amounts, a cancellation flag, made and outstanding payments, payer
 * and status. remainingAmount is its own field and is not computed here from invoiceAmount and
 * totalPayments. The outstanding_payments key maps to outStandingPayments.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InvoicePaymentsRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("remaining_amount")
    val remainingAmount: Double? = null,
    @SerializedName("total_payments")
    val totalPayments: Double? = null,
    @SerializedName("invoice_amount")
    val invoiceAmount: Double? = null,
    @SerializedName("is_cancelled")
    val isCancelled: Boolean? = null,
    @SerializedName("payments")
    val payments: List<TransactionRemote>? = null,
    @SerializedName("outstanding_payments")
    val outStandingPayments: List<TransactionRemote>? = null,
    @SerializedName("payer")
    val payer: InvoicePayerRemote? = null,
    @SerializedName("status")
    val status: String? = null
)
