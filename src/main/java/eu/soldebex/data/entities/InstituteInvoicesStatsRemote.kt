/*
 * One invoice statistic: a type and name with their count and amount, all null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstituteInvoicesStatsRemote(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("amount")
    val amount: Double? = null
)
