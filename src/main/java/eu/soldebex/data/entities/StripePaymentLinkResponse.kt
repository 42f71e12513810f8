/*
 * Gson-mapped reply carrying a payment URL and its session identifier.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class StripePaymentLinkResponse(
    @SerializedName("url") val paymentUrl: String?,
    @SerializedName("session_id")val sessionID: String?
)
