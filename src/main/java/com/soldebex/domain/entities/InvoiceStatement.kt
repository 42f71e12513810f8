/*
 * Holds a balance with a list of transactions and optional paging data, and lets a
 * TransactionsProcessor rewrite that list in place. Because transactions and paginationMeta are
 * var, an instance can change after it is built.
 */
package com.soldebex.domain.entities

import com.soldebex.domain.billing.invoices.TransactionsProcessor

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceStatement(
    val balance: Double,
     var transactions: List<Transaction>,
    var paginationMeta: PaginationMeta?,
) {
    /**
     * Passes the list and the balance to the processor, stores the result over transactions and
     * returns this same instance. A second call processes the already processed list again, and
     * equals and hashCode change afterwards.
     */
    fun processTransactions(
        processor: TransactionsProcessor,
    ):InvoiceStatement {
        transactions = processor.process(transactions,balance)
        return this
    }

    class Builder : IBuilder<InvoiceStatement> {
        private var balance: Double = 0.0
        private var transactions: List<Transaction> = listOf();
        private var paginationMeta: PaginationMeta? = null

        fun balance(value: Double) = apply { balance = value }
        fun transactions(value: List<Transaction>) = apply { transactions = value }
        fun paginationMeta(value: PaginationMeta?) = apply { paginationMeta = value }

        override fun build(): InvoiceStatement {
            return InvoiceStatement(
                balance = balance,
                transactions = transactions,
                paginationMeta = paginationMeta
            )
        }

    }
}
