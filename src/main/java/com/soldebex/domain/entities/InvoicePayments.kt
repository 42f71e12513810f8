/*
 * Describes the payment state of one invoice as an immutable data class, with a chainable Builder
 * that fills it. The amounts, the two transaction lists, the optional payer and the status text
 * are separate fields. Nothing here derives one from another; for example, remainingAmount is not
 * computed as invoiceAmount minus totalPayments. Each setter overwrites one field and returns the
 * Builder, and build copies the current fields into a new InvoicePayments.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoicePayments(
    val id:String,
    val remainingAmount: Double,
    val totalPayments: Double,
    val invoiceAmount: Double,
    val isCancelled: Boolean,
    val payments: List<Transaction>,
    val outStandingPayments: List<Transaction>,
    val invoicePayer: InvoicePayer?,
    val status:String,

) {
    class Builder : IBuilder<InvoicePayments> {
        private var id:String = ""

        private var remainingAmount: Double = 0.0
        private var totalPayments: Double = 0.0
        private var invoiceAmount: Double = 0.0
        /**
         * isCancelled defaults to false and status to an empty string, and build does not check
         * one against the other, so any pairing of the two is accepted.
         */
        private var isCancelled: Boolean = false
        private var payments: List<Transaction> = listOf()
        private var outStandingPayments: List<Transaction> = listOf()
        /**
         * This field is called payer here but is passed to the invoicePayer parameter in build; it
         * stays null unless payer is called with a value.
         */
        private var payer: InvoicePayer? = null

        private var status:String = ""

        fun id(value: String):Builder {
            id = value
            return this
        }
        /**
         * This setter writes remainingAmount.
         */
        fun remaingingAmount(value: Double):Builder {
            remainingAmount = value
            return this
        }
        fun totalPayments(value: Double):Builder {
            totalPayments = value
            return this
        }
        fun invoiceAmount(value: Double):Builder {
            invoiceAmount = value
            return this
        }
        fun isCancelled(value: Boolean):Builder {
            isCancelled = value
            return this
        }
        fun payments(value: List<Transaction>):Builder {
            payments = value
            return this
        }
        fun outStandingPayments(value: List<Transaction>):Builder {
            outStandingPayments = value
            return this
        }
        fun payer(value: InvoicePayer?):Builder {
            payer = value
            return this
        }

        fun status(value: String):Builder {
            status = value
            return this
        }

        /**
         * Any setter that was never called leaves its default in the result: 0.0 for the amounts,
         * empty lists, a null payer and an empty status.
         */
        override fun build(): InvoicePayments {
            return InvoicePayments(
                id = id,
                remainingAmount = remainingAmount,
                totalPayments = totalPayments,
                invoiceAmount = invoiceAmount,
                isCancelled = isCancelled,
                payments = payments,
                outStandingPayments = outStandingPayments,
                invoicePayer = payer,
                status = status
            )
        }

    }
}
