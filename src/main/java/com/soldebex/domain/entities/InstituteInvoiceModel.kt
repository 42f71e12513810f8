/*
 * Immutable invoice record plus a fluent builder that gathers fields one chained call at a time
 * and assembles the record in build(). Each setter stores its argument and returns the same
 * builder, and repeated calls overwrite. Unset fields keep defaults: empty strings, zero amount,
 * -1 for the four timestamps, and fresh PayerModel and ChildModel instances.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class InstituteInvoiceModel(
        val id : String,
        val dueDate : Long,
        val date : Long ,
        val startDate : Long ,
        val endDate : Long ,
        val amount : Double,
        val status : String,
        val transRef : String,
        val payer : PayerModel,
        val child : ChildModel,
        val notes : String
) {

    class Builder : IBuilder<InstituteInvoiceModel> {
        private var id = ""
        /**
         * -1 marks a timestamp that was never set, and build() passes it through unchanged, so
         * callers see -1 rather than an error.
         */
        private var dueDate: Long = -1
        private var date = -1L
        private var startDate = -1L
        private var endDate = -1L
        private var amount = 0.0 ; private var status = "" ; private var transRef = ""
        private var payer = PayerModel() ; private var childModel = ChildModel()
        private var note = ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun dueDate(dueDate: Long) :Builder{
            this.dueDate = dueDate
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun startDate(startDate: Long): Builder {
            this.startDate = startDate
            return this
        }

        fun endDate(endDate: Long): Builder {
            this.endDate = endDate
            return this
        }

        fun status(status: String): Builder {
            this.status = status
            return this
        }

        fun transRef(transRef: String): Builder {
            this.transRef = transRef
            return this
        }

        fun amount(amount: Double): Builder {
            this.amount = amount
            return this
        }

        fun payer(payer: PayerModel): Builder {
            this.payer = payer
            return this
        }

        fun childModel(childModel: ChildModel): Builder {
            this.childModel= childModel
            return this
        }

        /**
         * The builder field is named note while the model parameter is notes, and build() maps one
         * to the other.
         */
        fun note(notes: String): Builder {
            this.note = notes
            return this
        }

        /**
         * No validation is done, so building with no setters called yields an invoice with an
         * empty id and -1 dates.
         */
        override fun build(): InstituteInvoiceModel {
            return InstituteInvoiceModel(
                    id = id, dueDate = dueDate, date = date, startDate = startDate, endDate = endDate,
                    amount = amount,status = status,transRef = transRef,payer = payer,child = childModel,notes = note
            )
        }
    }
}
