/*
 * Payment status as id, key and name strings, each empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstitutionPaymentStatusRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("key") val key: String? = "",
    @SerializedName("name") val name: String? = ""
)
