/*
 * Holds one transaction ready for display. Each raw value (date, amount, invoice payment amount,
 * balance) sits beside its formatted display text, with optional payment method, payer and invoice
 * views. The nested Builder gathers values through chained setters, and build() creates the
 * instance. All properties are val except isExpanded, which expand() and collapse() change in
 * place, so the expanded state lasts only while that same instance is reused.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.Transaction
import eu.soldebex.core.domain.entities.IBuilder

data class TransactionView(
    val id: String,
    val transType: Transaction.Type?,
    val transTypeName: String,
    val transRef: String,
    val date: Long,
    val dateDisplay: CharSequence,
    val amount: Double,
    val amountDisplay: CharSequence,
    val invoicePaymentAmount: Double,
    val invoicePaymentAmountDisplay: CharSequence,
    val note: String,
    val paymentMethod: PaymentMethodView?,
    val payer: InvoicePayerView?,
    val invoice: InvoiceView?,
    val balance: Double,
    val balanceDisplay: CharSequence,
    var isExpanded: Boolean = false,
    val amountDue: Double,
    val status: String = ""
) {

    /**
     * A note made only of whitespace counts as absent, so "  " gives false.
     */
    fun hasNote(): Boolean = note.isNotBlank()

    /**
     * isExpanded is a constructor property of a data class, so it takes part in equals and
     * hashCode; expanding a view makes it unequal to an otherwise identical collapsed copy.
     */
    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    /**
     * Replaces the data class's generated field dump, so printing the object or showing it as text
     * gives only transRef.
     */
    override fun toString(): String = transRef

    /**
     * Every field starts as an empty string, zero or null, so build() succeeds even when no setter
     * was called.
     */
    class Builder : IBuilder<TransactionView> {

        private var id: String = ""

        private var transType: Transaction.Type? = null

        private var transTypeName: String = ""

        private var transRef: String = ""

        private var date: Long = 0L

        private var dateDisplay: CharSequence = ""

        private var amount: Double = 0.0

        private var amountDisplay: CharSequence = ""

        private var invoicePaymentAmount: Double = 0.0

        private var invoicePaymentAmountDisplay: CharSequence = ""

        private var note: String = ""

        private var paymentMethod: PaymentMethodView? = null

        private var payer: InvoicePayerView? = null

        private var invoice: InvoiceView? = null

        private var balance: Double = 0.0

        private var balanceDisplay: CharSequence = ""

        private var amountDue: Double = 0.0

        private var status: String = ""

        /**
         * Each setter assigns its value and returns this builder through apply, so calls chain;
         * setting a field twice keeps the last value.
         */
        fun id(id: String) = apply { this.id = id }

        fun transType(transType: Transaction.Type?) = apply { this.transType = transType }

        fun transTypeName(transTypeName: String) = apply { this.transTypeName = transTypeName }

        fun transRef(transRef: String) = apply { this.transRef = transRef }

        fun date(date: Long) = apply { this.date = date }

        fun dateDisplay(dateDisplay: CharSequence) = apply { this.dateDisplay = dateDisplay }

        fun amount(amount: Double) = apply { this.amount = amount }

        fun amountDisplay(amountDisplay: CharSequence) = apply { this.amountDisplay = amountDisplay }

        fun invoicePaymentAmount(invoicePaymentAmount: Double) = apply { this.invoicePaymentAmount = invoicePaymentAmount }

        fun invoicePaymentAmountDisplay(invoicePaymentAmountDisplay: CharSequence) =
            apply { this.invoicePaymentAmountDisplay = invoicePaymentAmountDisplay }

        fun note(note: String) = apply { this.note = note }

        fun paymentMethod(paymentMethod: PaymentMethodView?) = apply { this.paymentMethod = paymentMethod }

        fun payer(payer: InvoicePayerView?) = apply { this.payer = payer }

        fun invoice(invoice: InvoiceView?) = apply { this.invoice = invoice }

        fun balance(balance: Double) = apply { this.balance = balance }

        fun balanceDisplay(balanceDisplay: CharSequence) = apply { this.balanceDisplay = balanceDisplay }

        fun amountDue(amountDue: Double) = apply { this.amountDue = amountDue }

        fun status(status: String) = apply { this.status = status }

        /**
         * Arguments go in by position in constructor order, so a reordered constructor must be
         * matched here; isExpanded is passed as false, so every built view starts collapsed.
         */
        override fun build(): TransactionView {
            return TransactionView(
                id,
                transType,
                transTypeName,
                transRef,
                date,
                dateDisplay,
                amount,
                amountDisplay,
                invoicePaymentAmount,
                invoicePaymentAmountDisplay,
                note,
                paymentMethod,
                payer,
                invoice,
                balance,
                balanceDisplay,
                false,
                amountDue,
                status
            )
        }
    }
}
