package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Invoice Payer Remote Entity
 */
class InvoicePayerRemote(
    @SerializedName("id") val id: String?,
    @SerializedName("full_name") val name: String?,
    @SerializedName("percentage") val percentage: Double?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("balance") val balance: Double?,
    @SerializedName(value = "relation", alternate = arrayOf("payer_relation")) val relation: PayerRelationRemote?,
    @SerializedName("children") val children: List<ChildModelRemote>?,
    @SerializedName("email") val email: String?,
    @SerializedName("user_id") val userID: String? = "",
    @SerializedName("balance_payment_in_process") val paymentInProcess : Boolean? = false)
