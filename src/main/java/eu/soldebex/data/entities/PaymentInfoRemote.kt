/*
 * Gson model of payment details: a key, a name, a transfer number and a date, all kept as strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PaymentInfoRemote(
    @SerializedName("key") val key: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("transfer_number") val transferNumber: String? = "",
    @SerializedName("date") val date: String? = ""
)
