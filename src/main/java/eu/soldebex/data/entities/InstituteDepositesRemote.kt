/*
 * Deposit amount with its deposit list; a data class, so instances compare by value.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstituteDepositesRemote(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("deposits")
    val deposits: List<InvoiceDepositRemote>? = null
)
