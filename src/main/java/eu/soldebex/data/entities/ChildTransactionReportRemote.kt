/*
 * One generated transaction report of a child: its generation date, the covered date range, the
 * payer name and the PDF link; each field is null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ChildTransactionReportRemote(
    @SerializedName("generation_date")
    val generationDate: String? = null,
    @SerializedName("from_date")
    val fromDate: String? = null,
    @SerializedName("to_date")
    val toDate: String? = null,
    @SerializedName("payer_name")
    val payerName: String? = null,
    @SerializedName("pdf_link")
    val pdfLink: String? = null
)
