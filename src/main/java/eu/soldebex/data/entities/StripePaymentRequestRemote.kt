/*
 * Gson-serialized payment request body; source is sent as "mobile" unless a caller overrides it.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class StripePaymentRequestRemote (
    @SerializedName("amount") val amount: Double?,
    @SerializedName("invoice_id") val invoiceID: Int? = null,
    @SerializedName("source") val source: String = "mobile"
)
