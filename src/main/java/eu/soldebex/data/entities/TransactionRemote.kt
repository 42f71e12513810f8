/*
 * Gson-mapped financial transaction linking payer, invoice and payment method with amounts and
 * status; Type holds known type strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * amount is read from either "amount" or "out_standing_amount"; if both appear, Gson keeps
 * whichever it reads last.
 */
class TransactionRemote(
    @SerializedName("id") val id: String?,
    @SerializedName("trans_type") val transTypeName: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("trans_ref") val transRef: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("payment_method") val paymentMethod: PaymentMethodRemote?,
    @SerializedName("payer") val payer: InvoicePayerRemote?,
    @SerializedName("invoice") val invoice: InvoiceRemote?,
    @SerializedName("note") val note: String?,
    @SerializedName("amount", alternate = ["out_standing_amount"]) val amount: Double?,
    @SerializedName("payment_invoice_amount") val paymentInvoiceAmount: Double?,
    @SerializedName("amount_due") val amountDue: Double? = 0.0,
    @SerializedName("status") val status: String? = ""
) {
    /**
     * String values for transaction kinds; plain constants, so comparisons against them are exact
     * and case-sensitive.
     */
    object Type {
        const val INVOICE = "invoice"
        const val PAYMENT = "payment"
        const val CREDIT_NOTE = "credit_note"
        const val REFUND = "refund"
    }
}
