/*
 * Holds an invoice statement: a balance as a number and as display text, a list of transactions
 * and optional pagination metadata, assembled through a chained Builder.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.PaginationMeta

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceStatementView(
  val balance: Double,
  val balanceDisplay: CharSequence,
  val transactions: List<TransactionView>,
  val paginationMeta: PaginationMeta?
) {

  /**
   * Emptiness depends only on transactions, so a statement with a nonzero balance but no
   * transactions still counts as empty.
   */
  fun isNotEmpty() = !isEmpty()

  fun isEmpty() = transactions.isEmpty()

  class Builder : IBuilder<InvoiceStatementView> {

    private var balance = 0.0
    private var balanceDisplay: CharSequence = ""
    private var transactions = emptyList<TransactionView>()
    private var paginationMeta : PaginationMeta? = null

    fun balance(balance: Double) = apply { this.balance = balance }

    fun balanceDisplay(balanceDisplay: CharSequence) = apply { this.balanceDisplay = balanceDisplay }

    // Replaces the whole transaction list rather than adding one entry.
    fun transaction(transactions: List<TransactionView>) = apply { this.transactions = transactions }

    fun paginationMeta(paginationMeta: PaginationMeta?) = apply { this.paginationMeta = paginationMeta }

    override fun build() = InvoiceStatementView(
      balance,
      balanceDisplay,
      transactions,
      paginationMeta
    )
  }
}
