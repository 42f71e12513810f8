/*
 * Gson model of a list of InvoicePayerRemote payers and a balance that stays null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PayersRemoteResponse(@SerializedName("payers") val payers: List<InvoicePayerRemote>? = emptyList(),
                           @SerializedName("balance") val balance: Double? = null)
