/*
 * Turns an invoice statement into its view form, keeping the raw balance next to formatted balance
 * text and converting its transactions with the injected transaction mapper; the pagination data
 * is passed through unchanged.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoiceStatement
import com.soldebex.domain.entities.Transaction
import eu.soldebex.android.app.entities.InvoiceStatementView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.core.domain.numbers.NumberFormatter

class InvoiceStatementViewModelMapper(
    private val balanceFormatter: NumberFormatter,
    private val transactionMapper: UniModelMapper<Transaction, TransactionView>
) : UniModelMapper<InvoiceStatement, InvoiceStatementView> {

    /**
     * The formatter may return null, and the view then gets an empty balance text instead of null.
     */
    override fun mapFrom(from: InvoiceStatement): InvoiceStatementView = InvoiceStatementView.Builder()
        .balance(from.balance)
        .balanceDisplay(balanceFormatter.format(from.balance) ?: "")
        .transaction(from.transactions.mapFromWith(transactionMapper))
        .paginationMeta(from.paginationMeta)
        .build()
}
