/*
 * Models one transaction record with its amount, date, reference, note, optional payment method,
 * payer and invoice, and a kind from the nested enum. Builder gathers the fields through chained
 * setters that each return the builder, and build() passes them positionally to the constructor.
 * Only balance, amountDue and status stay mutable after construction.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Transaction(
    val id: String,
    val transType: Type?,
    val transTypeName: String,
    val transRef: String,
    val date: Long,
    val amount: Double,
    val invoicePaymentAmount: Double,
    val note: String,
    val paymentMethod: PaymentMethod?,
    val payer: InvoicePayer?,
    val invoice: Invoice?,
    var balance: Double = 0.0,
    var amountDue: Double = 0.0,
    var status: String = ""
) {

    enum class Type {
        PAYMENT,
        INVOICE,
        CREDIT_NOTE,
        REFUND,
        OTHER
    }

    /**
     * Every field starts at an empty string, zero or null, so build() can run with no setter
     * called and any unset field keeps that default; the defaults for balance, amountDue and
     * status match the constructor's.
     */
    class Builder : IBuilder<Transaction> {

        private var id: String = ""
        private var transType: Type? = null
        private var transTypeName: String = ""
        private var transRef: String = ""
        private var date: Long = 0L
        private var amount: Double = 0.0
        private var note: String = ""
        private var paymentMethod: PaymentMethod? = null
        private var payer: InvoicePayer? = null
        private var invoice: Invoice? = null
        private var balance: Double = 0.0
        private var invoicePaymentAmount: Double = 0.0
        private var amountDue: Double = 0.0
        private var status: String = ""

        fun id(id: String) = apply { this.id = id }
        fun transType(transType: Type?) = apply { this.transType = transType }
        fun transTypeName(transTypeName: String) = apply { this.transTypeName = transTypeName }
        fun transRef(transRef: String) = apply { this.transRef = transRef }
        fun date(date: Long) = apply { this.date = date }
        fun amount(amount: Double) = apply { this.amount = amount }
        fun note(note: String) = apply { this.note = note }
        fun paymentMethod(paymentMethod: PaymentMethod?) = apply { this.paymentMethod = paymentMethod }
        fun payer(payer: InvoicePayer?) = apply { this.payer = payer }
        fun invoice(invoice: Invoice?) = apply { this.invoice = invoice }
        fun balance(balance: Double) = apply { this.balance = balance }
        fun invoicePaymentAmount(invoicePaymentAmount: Double) = apply { this.invoicePaymentAmount = invoicePaymentAmount }
        fun amountDue(amountDue: Double) = apply { this.amountDue = amountDue }
        fun status(status: String) = apply { this.status = status }

        override fun build(): Transaction {
            // Arguments are positional: invoicePaymentAmount goes after amount and before note,
            // following the constructor rather than the field list above, so a new field must be
            // placed at its constructor position.
            return Transaction(id, transType, transTypeName, transRef, date, amount, invoicePaymentAmount, note, paymentMethod, payer, invoice, balance, amountDue, status)
        }
    }
}
