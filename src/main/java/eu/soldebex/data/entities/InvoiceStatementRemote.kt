/*
 * Statement holding a balance and the transactions behind it, both null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InvoiceStatementRemote(
    @SerializedName("balance")
    val balance: Double? = null,
    @SerializedName("transactions")
    val transactions: List<TransactionRemote>? = null
)
