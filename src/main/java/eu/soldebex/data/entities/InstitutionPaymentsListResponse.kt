/*
 * Payments response with the payment list and a total amount, both null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstitutionPaymentsListResponse(
    @SerializedName("payments") val payments: List<InstitutionPaymentRemote>? = null,
    @SerializedName("total_amount") val totalAmount: Double? = null
)
