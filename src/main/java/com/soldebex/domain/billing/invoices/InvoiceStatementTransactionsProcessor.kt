package com.soldebex.domain.billing.invoices

import com.soldebex.domain.entities.Transaction

/**
 * Fills in a running balance that starts at initBalance and drops by each amount, in list order.
 */
class InvoiceStatementTransactionsProcessor : TransactionsProcessor {
    override fun process(transactions: List<Transaction>, initBalance: Double): List<Transaction> {
        var balance = initBalance
        return transactions.map {
            // The balance stored is the one before this transaction, e.g. initBalance 100 and
            // amounts 30, 20 give balances 100 and 70.
            it.balance = balance
            balance -= it.amount
            it // side effect: the original transaction is updated in place
        }
    }
}
