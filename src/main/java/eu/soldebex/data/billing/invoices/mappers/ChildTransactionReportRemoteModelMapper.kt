/*
 * Turns a remote transaction report into the domain model, giving each missing date and the pdf
 * link a fallback value.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChildTransactionReport

import eu.soldebex.data.entities.ChildTransactionReportRemote

class ChildTransactionReportRemoteModelMapper : UniModelMapper<ChildTransactionReportRemote, ChildTransactionReport> {

    override fun mapFrom(from: ChildTransactionReportRemote): ChildTransactionReport {
        // payerName is the only field copied with no fallback, so the domain model receives
        // whatever the remote one holds, null included.
        return ChildTransactionReport(
            generationDate = from.generationDate ?: "",
            fromDate = from.fromDate ?: "",
            toDate = from.toDate ?: "",
            payerName = from.payerName,
            pdfLink = from.pdfLink ?: ""
        )
    }
}
