/*
 * Holds one payment record tied to a payer, a child and payment details, with a fluent Builder
 * that gives every constructor argument a default, so callers set only the fields they know. Each
 * setter stores its value and returns the same Builder, so calls can be chained and end in
 * build(). build() passes the stored values to the constructor in order. Two Builder fields have
 * different names in the model: transferRef becomes transRef, and paymentStatusModel becomes
 * institutionPaymentStatusModel.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.entities.IBuilder

/**
 * A plain class rather than a data class, so instances compare by reference and have no generated
 * copy or componentN functions.
 */
class InstitutionPaymentModel(
    val id: String,
    val transRef: String,
    val date: Long,
    val createdAt: Long,
    val amount: Double,
    val note: String,
    val payer: PayerModel,
    val paymentInfo: PaymentInfoModel,
    val child: ChildModel,
    val type: Transaction.Type?,
    val institutionPaymentStatusModel: InstitutionPaymentStatusModel,
    val onlinePaymentRefNo: String
) {
    class Builder : IBuilder<InstitutionPaymentModel> {

        private var id: String = ""
        private var transferRef: String = ""
        /**
         * now() runs when the Builder is constructed, not at build(). Several build() calls on one
         * Builder without date(...) therefore share the same date.
         */
        private var date: Long = now()
        private var createdAt: Long = now()
        private var amount: Double = 0.0
        private var note: String = ""
        private var payer: PayerModel = PayerModel()
        private var paymentInfo: PaymentInfoModel = PaymentInfoModel()
        private var child: ChildModel = ChildModel()
        /**
         * Defaults to PAYMENT, but type(null) replaces it with null, which the model accepts.
         */
        private var type: Transaction.Type? = Transaction.Type.PAYMENT
        private var paymentStatusModel: InstitutionPaymentStatusModel = InstitutionPaymentStatusModel()
        private var onlinePaymentRefNo: String = ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun onlinePaymentRefNo(onlinePaymentRefNo: String): Builder {
            this.onlinePaymentRefNo = onlinePaymentRefNo
            return this
        }

        fun transferRef(transferRef: String): Builder {
            this.transferRef = transferRef
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun createdAt(createdAt: Long): Builder {
            this.createdAt = createdAt
            return this
        }

        fun amount(amount: Double): Builder {
            this.amount = amount
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        fun payer(payer: PayerModel): Builder {
            this.payer = payer
            return this
        }

        fun paymentInfo(paymentInfo: PaymentInfoModel): Builder {
            this.paymentInfo = paymentInfo
            return this
        }

        fun paymentStatusModel(paymentStatusModel: InstitutionPaymentStatusModel): Builder {
            this.paymentStatusModel = paymentStatusModel
            return this
        }

        fun child(child: ChildModel): Builder {
            this.child = child
            return this
        }

        fun type(type: Transaction.Type?): Builder {
            this.type = type
            return this
        }

        /**
         * Each call makes a new model from the current field values, so one Builder can be reused.
         * The payer, paymentInfo and child objects are passed by reference.
         */
        override fun build() = InstitutionPaymentModel(
            id,
            transferRef,
            date,
            createdAt,
            amount,
            note,
            payer,
            paymentInfo,
            child,
            type,
            paymentStatusModel,
            onlinePaymentRefNo
        )

    }
}
