/*
 * Kodein key for the Transaction-to-TransactionView mapper; the captured type keeps the in/out
 * projections, which the binding's declared type must match.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Transaction
import eu.soldebex.android.app.entities.TransactionView
import org.kodein.di.TypeReference

class InvoiceStatementTransactionMapperTypeRef : TypeReference<UniModelMapper<in Transaction, out TransactionView>>()
