/*
 * Turns a domain Transaction into a TransactionView for display. Raw values are copied unchanged,
 * and text versions of the date and money amounts are added next to them. The optional payment
 * method, payer and invoice are converted with the injected sub-mappers.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Invoice
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.PaymentMethod
import com.soldebex.domain.entities.Transaction

import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.InvoiceView
import eu.soldebex.android.app.entities.PaymentMethodView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.core.domain.numbers.NumberFormatter

class TransactionViewModelMapper(
        private val dateFormatter: DateFormatter,
        private val balanceFormatter: NumberFormatter,
        payerModelMapper: UniModelMapper<in InvoicePayer, InvoicePayerView>,
        invoiceModelMapper: UniModelMapper<in Invoice, InvoiceView>,
        paymentMethodModelMapper: UniModelMapper<in PaymentMethod, PaymentMethodView>
) : UniModelMapper<Transaction, TransactionView> {

    /**
     * The constructor accepts mappers declared for the domain type or any supertype of it. These
     * fields store them under the exact types that are passed to mapFromWith.
     */
    private val payerModelMapper: UniModelMapper<InvoicePayer, InvoicePayerView> =
            payerModelMapper
    private val invoiceModelMapper: UniModelMapper<Invoice, InvoiceView> =
            invoiceModelMapper
    private val paymentMethodModelMapper: UniModelMapper<PaymentMethod, PaymentMethodView> =
            paymentMethodModelMapper

    /**
     * Each raw field is kept, so the view holds both the raw value and its display string.
     */
    override fun mapFrom(from: Transaction): TransactionView {
        return TransactionView.Builder()
                .id(from.id)
                .transType(from.transType)
                .transTypeName(from.transTypeName)
                .transRef(from.transRef)
                .date(from.date)
                .dateDisplay(dateFormatter.formatDisplayDate(from.date, "dd MMM yyyy"))
                .amount(from.amount)
                .amountDisplay(balanceFormatter.format(from.amount) ?: "")
                .invoicePaymentAmount(from.invoicePaymentAmount)
                .invoicePaymentAmountDisplay(balanceFormatter.format(
                        from.invoicePaymentAmount) ?: "")
                .note(from.note)
                .paymentMethod(from.paymentMethod?.let {
                    // A missing payment method, payer or invoice stays null, and the sub-mapper is
                    // not called for it.
                    mapFromWith(it, paymentMethodModelMapper)
                })
                .payer(from.payer?.let {
                    mapFromWith(it, payerModelMapper)
                })
                .invoice(from.invoice?.let {
                    mapFromWith(it, invoiceModelMapper)
                })
                .balance(from.balance)
                .balanceDisplay(balanceFormatter.format(from.balance)?.toString() ?: "")
                .amountDue(from.amountDue)
                .status(from.status)
                .build()
    }

}
