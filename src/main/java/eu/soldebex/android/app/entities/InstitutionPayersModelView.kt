/*
 * Describes a list of invoice payers with a numeric balance and its display text. The builder
 * collects these through chained setters and build() copies the current values into a new view
 * object.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InstitutionPayersModelView(
    val payersList: List<InvoicePayerView>,
    val balance: Double,
    val balanceDisplay: String
) {
    class Builder: IBuilder<InstitutionPayersModelView> {
        /**
         * Defaults to zero when balance() is not called.
         */
        private var balance: Double = 0.0
        private var payersList: List<InvoicePayerView> = emptyList()
        /**
         * Never derived from balance, so a caller setting only balance(12.5) still gets an empty
         * display string.
         */
        private var balanceDisplay: String = ""

        /**
         * Returns the same Builder type as the other setters; the qualified name only spells it
         * out.
         */
        fun balance(balance: Double): InstitutionPayersModelView.Builder {
            this.balance = balance
            return this
        }

        fun balanceDisplay(balanceDisplay: String): Builder {
            this.balanceDisplay = balanceDisplay
            return this
        }

        fun payersList(payersList: List<InvoicePayerView>): InstitutionPayersModelView.Builder {
            this.payersList = payersList
            return this
        }

        override fun build() = InstitutionPayersModelView(
            payersList = payersList,
            balance = balance,
            balanceDisplay = balanceDisplay
        )
    }
}
