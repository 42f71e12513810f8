/*
 * One payment received by an institution, with type, transfer reference, dates, amount, note,
 * payer, payment details, child, status and an online payment reference. date and createdAt are
 * non-nullable strings that default to empty. status is a nested object with id, key and name, not
 * a plain string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstitutionPaymentRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("transfer_ref") val transferRef: String? = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("amount") val amount: Double? = 0.0,
    @SerializedName("note") val note: String? = "",
    @SerializedName("payer") val payer: PayerRemote? = null,
    @SerializedName("payment") val payment: PaymentInfoRemote? = null,
    @SerializedName("child") val child: ChildModelRemote? = null,
    @SerializedName("status") val status: InstitutionPaymentStatusRemote? = null,
    @SerializedName("online_payment_ref_no") val onlinePaymentRefNo: String? = ""
)
