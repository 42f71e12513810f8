/*
 * Converts the remote payments record of an invoice into InvoicePayments, mapping amounts with
 * numeric fallbacks and delegating the transaction lists and the payer to the injected mappers.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.InvoicePayments
import com.soldebex.domain.entities.Transaction

import eu.soldebex.data.entities.InvoicePayerRemote
import eu.soldebex.data.entities.InvoicePaymentsRemote
import eu.soldebex.data.entities.TransactionRemote

class InvoicePaymentsRemoteModelMapper(
    private val transactionModelMapper: UniModelMapper<TransactionRemote, Transaction>,
    private val payerModelMapper: UniModelMapper<InvoicePayerRemote, InvoicePayer>
) : UniModelMapper<InvoicePaymentsRemote, InvoicePayments> {

    override fun mapFrom(from: InvoicePaymentsRemote): InvoicePayments {
        // The same transactionModelMapper serves both payments and outStandingPayments; payer
        // stays null when the response has none, since the safe call skips the mapper; missing
        // amounts become 0.0 and a missing isCancelled becomes false.
        return InvoicePayments.Builder()
            .id(from.id ?: "")
            .remaingingAmount(from.remainingAmount ?: 0.0)
            .totalPayments(from.totalPayments ?: 0.0)
            .invoiceAmount(from.invoiceAmount ?: 0.0)
            .isCancelled(from.isCancelled ?: false)
            .payments(mapFromWith(from.payments, transactionModelMapper))
            .outStandingPayments(mapFromWith(from.outStandingPayments, transactionModelMapper))
            .payer(from.payer?.mapFromWith(payerModelMapper))
            .status(from.status ?: "")
            .build()
    }
}
