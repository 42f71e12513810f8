/*
 * Builds InvoiceStatement from the remote statement, converting each transaction with the injected
 * transactionModelMapper and copying the balance.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoiceStatement
import com.soldebex.domain.entities.Transaction

import eu.soldebex.data.entities.InvoiceStatementRemote
import eu.soldebex.data.entities.TransactionRemote

/**
 * paginationMeta is set by the data source from the response meta.
 */
class InvoiceStatementRemoteModelMapper(
    private val transactionModelMapper: UniModelMapper<TransactionRemote, Transaction>
) : UniModelMapper<InvoiceStatementRemote, InvoiceStatement> {

    override fun mapFrom(from: InvoiceStatementRemote): InvoiceStatement {
        // A missing balance becomes 0.0; transactions go through mapFromWith with
        // transactionModelMapper.
        return InvoiceStatement.Builder()
            .balance(from.balance ?: 0.0)
            .transactions(mapFromWith(from.transactions, transactionModelMapper))
            .build()
    }
}
