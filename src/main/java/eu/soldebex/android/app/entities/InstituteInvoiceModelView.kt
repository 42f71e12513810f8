/*
 * Holds one invoice for display, pairing each raw date and amount with a ready-made display
 * string, along with payer and child views and an expanded flag for the UI. Instances come from
 * the nested Builder: every field starts at a default, callers set only the values they have, and
 * build() passes them all to the constructor. The companion object gathers the lowercase status
 * code strings.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * invoicePeriod, childDetails, note and isExpanded are var, so they can be changed after build.
 * The other fields are fixed once the object exists.
 */
class InstituteInvoiceModelView(
    val id: String,
    val dueDate: Long,
    val dueDateDisplay: String,
    val date: Long,
    val dateDisplay: String,
    val startDate: Long,
    val startDateDisplay: String,
    val endDate: Long,
    val endDateDisplay: String,
    val amount: Double,
    val amountDisplay: String,
    val statusKey: String,
    val status: String,
    val transRef: String,
    val payerView: PayerModelView,
    val child: ChildModelView,
    var invoicePeriod: String,
    var childDetails: String,
    var note: String = "",
    var isExpanded: Boolean = false
) {

    /**
     * expand() and collapse() only set the flag, so calling either one twice leaves the same
     * state. Neither one toggles.
     */
    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    /**
     * These are compile-time String constants, so they can be used as when branches and are
     * inlined at each use.
     */
    companion object {
        const val PAID = "paid"
        const val CANCELED = "canceled"
        const val OUTSTANDING = "outstanding"
        const val DUE = "due"
        const val PARTIALLY = "partially"
        const val PAST_DUE = "past_due"
    }

    /**
     * Every setter returns this builder through apply, so calls can be chained. build() may be
     * called again, and each call makes a new instance that shares the same payer and child
     * objects.
     */
    class Builder : IBuilder<InstituteInvoiceModelView> {

        private var amount = 0.0
        private var id: String = ""
        /**
         * A date that is never set builds as -1, an unset string builds as empty, and an unset
         * amount builds as 0.0.
         */
        private var dueDate: Long = -1
        private var date: Long = -1
        private var startDate: Long = -1
        private var endDate: Long = -1
        private var dueDateDisplay = ""
        private var dateDisplay = ""
        private var startDateDisplay = ""
        private var endDateDisplay = ""
        private var amountDisplay = ""
        private var status = ""
        private var statusKey = ""
        private var transRef = ""
        /**
         * A fresh default payer and child view is made for each Builder, so separate builders
         * never share these defaults.
         */
        private var payerView: PayerModelView = PayerModelView()
        private var childModel: ChildModelView = ChildModelView()
        private var invoicePeriod = ""
        private var childDetails = ""
        private var notes: String = ""

        fun id(id: String) = apply { this.id = id }

        fun dueDate(dueDate: Long) = apply { this.dueDate = dueDate }

        fun date(date: Long) = apply { this.date = date }

        fun startDate(startDate: Long) = apply { this.startDate = startDate }

        fun endDate(endDate: Long) = apply { this.endDate = endDate }

        fun dueDateDisplay(dueDateDisplay: String) = apply { this.dueDateDisplay = dueDateDisplay }

        fun dateDisplay(dateDisplay: String) = apply { this.dateDisplay = dateDisplay }

        fun startDateDisplay(startDateDisplay: String) = apply { this.startDateDisplay = startDateDisplay }

        fun endDateDisplay(endDateDisplay: String) = apply { this.endDateDisplay = endDateDisplay }

        fun status(status: String) = apply { this.status = status }

        fun statusKey(statusKey: String) = apply { this.statusKey = statusKey }

        fun transRef(transRef: String) = apply { this.transRef = transRef }

        fun amount(amount: Double) = apply { this.amount = amount }

        fun amountDisplay(amountDisplay: String) = apply { this.amountDisplay = amountDisplay }

        fun payer(payerView: PayerModelView) = apply { this.payerView = payerView }

        fun childModel(childModel: ChildModelView) = apply { this.childModel = childModel }

        fun invoicePeriod(invoicePeriod: String) = apply { this.invoicePeriod = invoicePeriod }

        fun childDetails(childDetails: String) = apply { this.childDetails = childDetails }

        /**
         * The builder stores this value as notes but passes it to the constructor's note
         * parameter.
         */
        fun notes(note: String) = apply { this.notes = note }

        /**
         * isExpanded is not passed here, so every built instance starts collapsed.
         */
        override fun build() = InstituteInvoiceModelView(
            id = id,
            date = date,
            dateDisplay = dateDisplay,
            dueDate = dueDate,
            dueDateDisplay = dueDateDisplay,
            startDate = startDate,
            startDateDisplay = startDateDisplay,
            endDate = endDate,
            endDateDisplay = endDateDisplay,
            status = status,
            statusKey = statusKey,
            payerView = payerView,
            child = childModel,
            amountDisplay = amountDisplay,
            amount = amount,
            invoicePeriod = invoicePeriod,
            childDetails = childDetails,
            transRef = transRef,
            note = notes
        )
    }
}
