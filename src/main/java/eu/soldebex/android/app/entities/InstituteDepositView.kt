/*
 * Holds an institute deposit amount, both as a number and as display text, together with a list of
 * invoice deposits. The Builder fills any unset field with an empty default.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InstituteDepositView(
    val amount: Double,
    val amountDisplay: CharSequence,
    val deposits: List<InvoiceDepositView>,
) {
    class Builder : IBuilder<InstituteDepositView> {
        private var amount: Double = 0.0
        private var amountDisplay: CharSequence = ""
        private var deposits: List<InvoiceDepositView> = emptyList()

        fun amount(amount: Double) = apply { this.amount = amount }
        fun amountDisplay(amountDisplay: CharSequence) = apply { this.amountDisplay = amountDisplay }
        fun deposits(deposits: List<InvoiceDepositView>) = apply { this.deposits = deposits }

        /**
         * Values are passed by position, so they must stay in the constructor's order: amount,
         * amountDisplay, deposits. Unset fields give 0.0, an empty string and an empty list.
         */
        override fun build() = InstituteDepositView(
            amount,
            amountDisplay,
            deposits
        )
    }
}
