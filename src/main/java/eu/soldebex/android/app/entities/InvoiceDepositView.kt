/*
 * Presents one invoice deposit for display, with raw values (date, amount, status) beside their
 * formatted text and links to its payer, child and related transactions. A chained builder fills
 * every constructor field except isExpanded, which starts false and is then toggled in place by
 * expand() and collapse(). depositAction holds one of the companion's integer codes. Because
 * isExpanded is a constructor property of a data class, it takes part in equals, hashCode and
 * copy.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.InvoiceDeposit

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceDepositView(
    val id: String,
    val date: Long,
    val dateDisplay: CharSequence,
    val status: InvoiceDeposit.Status,
    val statusName: String,
    val amount: Double,
    val amountDisplay: CharSequence,
    val note: String,
    val showNote: Boolean,
    val payer: InvoicePayerView?,
    val depositAction: Int,
    val child: ChildModelView?,
    val relatedTransRef: List<TransactionView>?,
    var isExpanded: Boolean = false,
) {
    /**
     * Integer codes for depositAction; the builder stores any Int given and does not check it
     * against these.
     */
    companion object {
        const val ACTION_RETURN = 0
        const val ACTION_DELETE = 1
        const val ACTION_NONE = 2
    }

    /**
     * Mutates this instance rather than returning a copy, so every holder of the reference sees
     * the change.
     */
    fun expand() {
        isExpanded = true
    }

    fun collapse() {
        isExpanded = false
    }

    class Builder : IBuilder<InvoiceDepositView> {
        private var id: String = ""
        private var date: Long = 0
        private var dateDisplay: CharSequence = ""
        /**
         * A deposit built without status() reports PENDING.
         */
        private var status: InvoiceDeposit.Status = InvoiceDeposit.Status.PENDING
        private var statusName: String = ""
        private var amount: Double = 0.toDouble()
        private var amountDisplay: CharSequence = ""
        private var note: String = ""
        private var showNote: Boolean = false
        private var payer: InvoicePayerView? = null
        private var child: ChildModelView? = null
        /**
         * Defaults to -1, which matches none of ACTION_RETURN, ACTION_DELETE or ACTION_NONE.
         */
        private var depositAction: Int = -1
        private var relatedTransRef: List<TransactionView>? = null

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun date(date: Long): Builder {
            this.date = date
            return this
        }

        fun dateDisplay(dateDisplay: CharSequence): Builder {
            this.dateDisplay = dateDisplay
            return this
        }

        fun status(status: InvoiceDeposit.Status): Builder {
            this.status = status
            return this
        }

        fun statusName(statusName: String): Builder {
            this.statusName = statusName
            return this
        }

        fun amount(amount: Double): Builder {
            this.amount = amount
            return this
        }

        fun amountDisplay(amountDisplay: CharSequence): Builder {
            this.amountDisplay = amountDisplay
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        fun showNote(showNote: Boolean): Builder {
            this.showNote = showNote
            return this
        }

        fun payer(data: InvoicePayerView?): Builder {
            payer = data
            return this
        }

        fun depositAction(depositAction: Int) : Builder {
            this.depositAction = depositAction
            return this
        }

        /**
         * apply returns this Builder, so these setters chain like the explicit ones above.
         */
        fun child(data: ChildModelView?) =
            apply { child = data }

        /**
         * Passing null keeps relatedTransRef null in the built view rather than an empty list.
         */
        fun relatedTransRef(data: List<TransactionView>?) =
            apply { relatedTransRef = data }

        /**
         * isExpanded is not passed, so every built view starts collapsed; the builder keeps its
         * values and can build several equal views.
         */
        override fun build() = InvoiceDepositView(
            id = id,
            date = date,
            dateDisplay = dateDisplay,
            status = status,
            statusName = statusName,
            amount = amount,
            amountDisplay = amountDisplay,
            note = note,
            showNote = showNote,
            payer = payer,
            depositAction = depositAction,
            child = child,
            relatedTransRef = relatedTransRef
        )
    }
}
