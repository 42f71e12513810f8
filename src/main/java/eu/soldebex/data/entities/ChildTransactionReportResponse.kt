/*
 * Lists a child's transaction reports, read from "reports_list".
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildTransactionReportResponse(
    @SerializedName("reports_list") val reportsList: List<ChildTransactionReportRemote>? = emptyList()
)
