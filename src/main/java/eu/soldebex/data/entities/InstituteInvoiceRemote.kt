/*
 * Parsed institute invoice with its dates, amount, status, transaction reference, payer, child and
 * notes. The four date fields are non-nullable strings that default to empty, while id, status,
 * amount and the nested objects are nullable.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstituteInvoiceRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("due_date") val dueDate: String = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("end_date") val endDate: String = "",
    @SerializedName("amount") val amount: Double? = 0.0,
    @SerializedName("status") val status: String? = "",
    @SerializedName("trans_ref") val transRef: String? = "",
    @SerializedName("payer") val payer: PayerRemote? = null,
    @SerializedName("child") val child: ChildModelRemote? = null,
    @SerializedName("notes") val notes: String? = ""
)
