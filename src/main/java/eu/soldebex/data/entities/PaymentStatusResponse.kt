/*
 * Gson model wrapping a single payment status string, empty when the key is absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PaymentStatusResponse(@SerializedName("payment_status") val paymentStatus: String? = "")
