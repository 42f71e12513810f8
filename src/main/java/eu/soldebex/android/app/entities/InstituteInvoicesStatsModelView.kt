package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Statuses are equal when their type is equal, so a selection survives a reload that brings new
 * counts and amounts. The type is also the text sent when the selected statuses are joined.
 */
class InstituteInvoicesStatsModelView(
    val type: String = "",
    val name: String = "",
    val count: Int = 0,
    val amount: Double = 0.0,
    val amountDisplay: CharSequence = "",
    var isSelected: Boolean = false
) {

    override fun equals(other: Any?): Boolean = other is InstituteInvoicesStatsModelView && other.type == type

    override fun hashCode(): Int = type.hashCode()

    override fun toString(): String = type

    class Builder : IBuilder<InstituteInvoicesStatsModelView> {
        private var type: String = ""
        private var name: String = ""
        private var count: Int = 0
        private var amount: Double = 0.0
        private var amountDisplay: CharSequence = ""
        private var isSelected: Boolean = false

        fun type(type: String) = apply { this.type = type }
        fun name(name: String) = apply { this.name = name }
        fun count(count: Int) = apply { this.count = count }
        fun amount(amount: Double) = apply { this.amount = amount }
        fun amountDisplay(amountDisplay: CharSequence) = apply { this.amountDisplay = amountDisplay }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = InstituteInvoicesStatsModelView(type, name, count, amount, amountDisplay, isSelected)

        /**
         * Every invoice status, used as the filter before the first load returns the real list.
         */
        fun buildList(): List<InstituteInvoicesStatsModelView> =
            listOf("due", "past_due", "outstanding", "paid", "partially", "canceled")
                .map { type(it).build() }
    }
}
