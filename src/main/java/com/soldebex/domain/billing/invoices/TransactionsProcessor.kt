/*
 * Contract that turns a transaction list and a starting balance into a processed transaction list.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.entities.Transaction

interface TransactionsProcessor {
    fun process(transactions: List<Transaction>, initBalance: Double): List<Transaction>
}
