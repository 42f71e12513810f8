/*
 * Describes one billing transactions tab by its id, a display name and whether it is selected.
 * Each TabId carries the permission strings tied to that tab.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import kotlin.properties.Delegates

data class BillingTransactionsTab(val id: TabId, val name: String, val isSelected: Boolean) {
    class Builder : IBuilder<BillingTransactionsTab> {
        /**
         * Delegates.notNull leaves id without a default, so build() throws IllegalStateException
         * unless id() was called first.
         */
        private var id: TabId by Delegates.notNull()
        private var name: String = ""
        private var isSelected: Boolean = false

        fun id(id: TabId) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = BillingTransactionsTab(id, name, isSelected)
    }

    /**
     * Four tabs share the view_invoice permission; only PLANS uses view_plan.
     */
    enum class TabId(val permissions: List<String>) {
        INVOICES(listOf("view_invoice")),
        PAYMENTS(listOf("view_invoice")),
        DEPOSITS(listOf("view_invoice")),
        PAYERS(listOf("view_invoice")),
        PLANS(listOf("view_plan"))
    }
}
