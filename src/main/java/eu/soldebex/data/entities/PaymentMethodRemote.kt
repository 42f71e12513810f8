/*
 * Gson model of a payment method, shaped like PaymentInfoRemote but with an extra id. The date and
 * transfer number stay unparsed strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PaymentMethodRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("key") val key: String? = "",
    @SerializedName("date") val date: String? = "",
    @SerializedName("transfer_number") val transferNumber: String? = ""
)
