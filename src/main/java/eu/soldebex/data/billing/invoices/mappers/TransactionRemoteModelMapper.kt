/*
 * Converts a server-side transaction into the domain Transaction, with the nested payment method,
 * payer and invoice handled by injected mappers and left null when absent. mapType first turns the
 * type text into Transaction.Type. That type then drives signAmount, which makes invoice and
 * refund amounts negative. Both helpers sit in the companion object, so they can be called without
 * an instance.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Invoice
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.PaymentMethod
import com.soldebex.domain.entities.Transaction

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.InvoicePayerRemote
import eu.soldebex.data.entities.InvoiceRemote
import eu.soldebex.data.entities.PaymentMethodRemote
import eu.soldebex.data.entities.TransactionRemote

class TransactionRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    payerModelMapper: UniModelMapper<InvoicePayerRemote, InvoicePayer>,
    invoiceModelMapper: UniModelMapper<InvoiceRemote, Invoice>,
    paymentMethodModelMapper: UniModelMapper<PaymentMethodRemote, PaymentMethod>
) : UniModelMapper<TransactionRemote, Transaction> {

    private val payerModelMapper = payerModelMapper
    private val invoiceModelMapper = invoiceModelMapper
    private val paymentMethodModelMapper = paymentMethodModelMapper

    override fun mapFrom(from: TransactionRemote): Transaction {
        // A null type stays null instead of becoming OTHER. signAmount then leaves both amounts as
        // sent.
        val type = from.type?.let { mapType(it) }
        return Transaction
            .Builder()
            .id(from.id ?: "")
            .transType(type)
            .transTypeName(from.transTypeName ?: "")
            .transRef(from.transRef ?: "")
            .date(dateTimeParser.convertFromServer(from.date.orEmpty(), "dd/MM/yyyy") ?: -1)
            .amount(signAmount(from.amount ?: 0.0, type))
            .invoicePaymentAmount(signAmount(from.paymentInvoiceAmount ?: 0.0, type))
            .note(from.note ?: "")
            .paymentMethod(from.paymentMethod?.mapFromWith(paymentMethodModelMapper))
            .payer(from.payer?.mapFromWith(payerModelMapper))
            .invoice(from.invoice?.mapFromWith(invoiceModelMapper))
            .amountDue(from.amountDue ?: 0.0)
            .status(from.status ?: "")
            .build()
    }

    companion object {
        /**
         * Uses an exact string match, so any unrecognised value, including an empty string,
         * becomes OTHER.
         */
        fun mapType(type: String): Transaction.Type {
            return when (type) {
                "refund" -> Transaction.Type.REFUND
                "payment" -> Transaction.Type.PAYMENT
                "credit_note" -> Transaction.Type.CREDIT_NOTE
                "invoice" -> Transaction.Type.INVOICE
                else -> Transaction.Type.OTHER
            }
        }

        // Invoices and refunds are always reported as negative amounts.
        fun signAmount(amount: Double, type: Transaction.Type?): Double {
            // Only positive amounts are flipped. An invoice of 25.0 becomes -25.0, an invoice
            // already at -25.0 stays -25.0, and a payment of 25.0 stays 25.0. Zero is unchanged
            // for every type.
            val isNegative = type == Transaction.Type.INVOICE || type == Transaction.Type.REFUND
            return if (isNegative && amount > 0) -amount else amount
        }
    }
}
