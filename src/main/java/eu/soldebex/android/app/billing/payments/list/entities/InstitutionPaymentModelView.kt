/*
 * Holds one payment's list-display data: raw timestamps next to preformatted display strings, plus
 * payer, child, payment info, type and status views. The Builder starts every field at a default,
 * so callers set only what they know and then call build. Each built item starts collapsed, and
 * expand and collapse flip the flag a list can read to show or hide details. childDetails,
 * statusModelView and onlinePaymentRefNo are also mutable, so they can be filled in after the
 * object is built.
 */
package eu.soldebex.android.app.billing.payments.list.entities

import com.soldebex.domain.entities.PaymentInfoModel
import com.soldebex.domain.entities.Transaction

import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.PayerModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Convenience representation of a payment for displaying purposes.
 */
class InstitutionPaymentModelView(
        val id: String,
        val transRef: String,
        val date: Long,
        val createdAt: Long,
        val amount: CharSequence,
        val note: String,
        val payer: PayerModelView,
        val paymentInfo: PaymentInfoModel,
        val child: ChildModelView,
        val dateDisplay: String = "",
        val createdAtDateDisplay: String = "",
        var childDetails: String = "",
        val type: Transaction.Type?,
        var isExpanded: Boolean = false,
        var statusModelView: InstitutionPaymentStatusModelView = InstitutionPaymentStatusModelView(),
        var onlinePaymentRefNo: String) {

    /**
     * Only sets isExpanded; any redraw must be triggered by whoever calls it.
     */
    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    /**
     * Lowercase status keys. A comparison against them must use these exact literal values.
     */
    companion object {

        const val SUCCESSFUL = "successfull"

        const val PENDING = "pending"

        const val REJECTED = "rejected"

        const val CANCELED = "canceled"
    }

    /**
     * Default class builder for [InstitutionPaymentModelView] objects.
     */
    class Builder : IBuilder<InstitutionPaymentModelView> {

        private var id: String = ""

        private var transferRef: String = ""

        /**
         * now() runs when the Builder is created, not at build time, so an unset date or createdAt
         * records when the Builder was made.
         */
        private var date: Long = now()

        private var createdAt: Long = now()

        private var amount: CharSequence = ""

        private var note: String = ""

        /**
         * These default objects are created once per Builder. Two build calls on the same Builder
         * therefore share the same payer, payment info, child and status instances.
         */
        private var payer: PayerModelView = PayerModelView()

        private var paymentInfo: PaymentInfoModel = PaymentInfoModel()

        private var child: ChildModelView = ChildModelView()

        private var dateDisplay: String = ""

        private var createdAtDateDisplay: String = ""

        private var childDetails: String = ""

        /**
         * Defaults to PAYMENT even though the type allows null. Only an explicit type(null)
         * produces a null type.
         */
        private var type: Transaction.Type? = Transaction.Type.PAYMENT

        private var statusModelView: InstitutionPaymentStatusModelView = InstitutionPaymentStatusModelView()

        private var onlinePaymentRefNo: String = ""

        fun id(id: String) = apply { this.id = id }

        fun onlinePaymentRefNo(onlinePaymentRefNo: String) = apply { this.onlinePaymentRefNo = onlinePaymentRefNo }

        fun transferRef(transferRef: String) = apply { this.transferRef = transferRef }

        fun date(date: Long) = apply { this.date = date }

        fun createdAt(createdAt: Long) = apply { this.createdAt = createdAt }

        fun amount(amount: CharSequence) = apply { this.amount = amount }

        fun note(note: String) = apply { this.note = note }

        fun payer(payer: PayerModelView) = apply { this.payer = payer }

        fun paymentInfo(paymentInfo: PaymentInfoModel) = apply { this.paymentInfo = paymentInfo }

        fun child(child: ChildModelView) = apply { this.child = child }

        fun dateDisplay(dateDisplay: String) = apply { this.dateDisplay = dateDisplay }

        fun createdAtDateDisplay(createdAtDateDisplay: String) = apply { this.createdAtDateDisplay = createdAtDateDisplay }

        fun childDetails(childDetails: String) = apply { this.childDetails = childDetails }

        fun type(type: Transaction.Type?) = apply { this.type = type }

        /**
         * The setter name differs from the field it fills, statusModelView.
         */
        fun paymentStatusModel(paymentStatusModel: InstitutionPaymentStatusModelView) = apply { this.statusModelView = paymentStatusModel }

        /**
         * Arguments are positional and must follow the constructor's order; for example,
         * transferRef fills transRef. isExpanded is passed as false, so every built item starts
         * collapsed.
         */
        override fun build(): InstitutionPaymentModelView {
            return InstitutionPaymentModelView(id, transferRef, date, createdAt, amount, note, payer, paymentInfo,
                    child, dateDisplay, createdAtDateDisplay, childDetails, type, false, statusModelView, onlinePaymentRefNo)
        }
    }
}
