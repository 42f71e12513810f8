/*
 * Represents a deposit with a Status, an amount, a note and an optional payer, child and list of
 * related transactions. It is created through a chained Builder that starts at PENDING with empty
 * or null values.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceDeposit(
    val id: String,
    val date: Long,
    val status: Status,
    val note: String,
    val amount: Double,
    val payer: InvoicePayer?,
    val child: ChildModel?,
    val relatedTransRef: List<Transaction>?
) {

    /**
     * Declaration order fixes each constant's ordinal and the order returned by values().
     */
    enum class Status {
        PENDING,
        INVOICED,
        PAID,
        RETURNED
    }

    class Builder : IBuilder<InvoiceDeposit> {
        private var id: String = ""
        /**
         * Defaults to 0 rather than now(), so a deposit built without date(...) has date 0.
         */
        private var date: Long = 0
        private var status: Status = Status.PENDING
        private var note: String = ""
        private var amount: Double = 0.0
        /**
         * payer, child and relatedRef stay null unless set, because build() passes them through
         * unchanged.
         */
        private var payer: InvoicePayer? = null
        private var child: ChildModel? = null
        private var relatedRef: List<Transaction>? =  null

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun status(status: Status): Builder {
            this.status = status
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        fun amount(amount: Double): Builder {
            this.amount = amount
            return this
        }

        fun payer(payer: InvoicePayer?): Builder {
            this.payer = payer
            return this
        }

        fun child(child: ChildModel?): Builder {
            this.child = child
            return this
        }

        /**
         * The list is stored as given, null included, and becomes relatedTransRef in the built
         * deposit.
         */
        fun relatedRef(relatedTransRef: List<Transaction>?): Builder {
            this.relatedRef = relatedTransRef
            return this
        }

        override fun build() = InvoiceDeposit(
            id,
            date,
            status,
            note,
            amount,
            payer,
            child,
            relatedRef
        )
    }
}
