/*
 * Converts a server-side invoice deposit into the domain InvoiceDeposit in one builder chain, and
 * mapStatus turns the status text into an enum. Scalar fields fall back to an empty string, 0.0 or
 * -1. The payer, child and related references go through their injected mappers only when present.
 * When absent they are left null.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InvoiceDeposit
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.Transaction

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.InvoiceDepositRemote
import eu.soldebex.data.entities.InvoicePayerRemote
import eu.soldebex.data.entities.TransactionRemote

class InvoiceDepositRemoteModelMapper(
    payerModelMapper: UniModelMapper<InvoicePayerRemote, InvoicePayer>,
    private val childModelMapper: ModelMapper<ChildModelRemote, ChildModel>,
    transactionModelMapper: UniModelMapper<TransactionRemote, Transaction>,
    private val dateTimeParser: DateTimeParser
) : UniModelMapper<InvoiceDepositRemote, InvoiceDeposit> {

    private val payerModelMapper = payerModelMapper
    private val transactionModelMapper = transactionModelMapper

    override fun mapFrom(from: InvoiceDepositRemote): InvoiceDeposit {
        return InvoiceDeposit.Builder()
            .id(from.id ?: "")
            .date(dateTimeParser.convertFromServer(from.date.orEmpty(), "dd/MM/yyyy") ?: -1)
            .status(mapStatus(from.status ?: ""))
            .note(from.note ?: "")
            .amount(from.amount ?: 0.0)
            .payer(from.payer?.mapFromWith(payerModelMapper))
            .child(from.childModelRemote?.mapFromWith(childModelMapper))
            .relatedRef(from.relatedRefs?.mapFromWith(transactionModelMapper))
            .build()
    }

    /**
     * Matches the text exactly and is case-sensitive, so any other value falls to PENDING. That
     * includes the empty string passed for a null status. For example, "Paid" maps to PENDING, not
     * PAID.
     */
    private fun mapStatus(status: String): InvoiceDeposit.Status {
        return when (status) {
            "pending" -> InvoiceDeposit.Status.PENDING
            "returned" -> InvoiceDeposit.Status.RETURNED
            "paid" -> InvoiceDeposit.Status.PAID
            "invoiced" -> InvoiceDeposit.Status.INVOICED
            else -> InvoiceDeposit.Status.PENDING
        }
    }
}
