/*
 * Builds an InvoicePaymentsView from InvoicePayments. The three amounts are kept as numbers and
 * also formatted by the balance formatter. Both payment lists pass through the same transaction
 * mapper, and the optional payer passes through the payer mapper.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.InvoicePayments
import com.soldebex.domain.entities.Transaction

import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.InvoicePaymentsView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.core.domain.numbers.NumberFormatter

class InvoicePaymentsViewModelMapper(private val balanceFormatter: NumberFormatter,
                                     transactionModelMapper: UniModelMapper<in Transaction, TransactionView>,
                                     payerModelMapper: UniModelMapper<in InvoicePayer, InvoicePayerView>)
    : UniModelMapper<InvoicePayments, InvoicePaymentsView> {
    /**
     * These casts narrow mappers accepted for Transaction or InvoicePayer supertypes to the exact
     * types used with mapFromWith.
     */
    private val transactionModelMapper = transactionModelMapper as UniModelMapper<Transaction, TransactionView>
    private val payerModelMapper = payerModelMapper as UniModelMapper<InvoicePayer, InvoicePayerView>


    override fun mapFrom(from: InvoicePayments): InvoicePaymentsView {
        return InvoicePaymentsView.Builder()
                .id(from.id)
                .remainingAmount(from.remainingAmount)
                .remainingAmountDisplay(balanceFormatter.format(from.remainingAmount)?.toString() ?: "")
                .totalPayments(from.totalPayments)
                .totalPaymentsDisplay(balanceFormatter.format(from.totalPayments)?.toString() ?: "")
                .invoiceAmount(from.invoiceAmount)
                .invoiceAmountDisplay(balanceFormatter.format(from.invoiceAmount)?.toString() ?: "")
                .isCancelled(from.isCancelled)
                .payments(from.payments.mapFromWith(transactionModelMapper))
                .outStandingPayments(from.outStandingPayments.mapFromWith(transactionModelMapper))
                .showOutStandingPayments(!from.isCancelled && from.remainingAmount > 0.0 && from.outStandingPayments.isNotEmpty())
                .payer(from.invoicePayer?.mapFromWith(payerModelMapper))
                .status(from.status)
                .build()
    }
}
