/*
 * Kodein key capturing UniModelMapper<in Transaction, out TransactionView>, resolved as the second
 * argument in InvoicePaymentsViewModelMapperProvider.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Transaction
import eu.soldebex.android.app.entities.TransactionView
import org.kodein.di.TypeReference

class TransactionMapperTypeReference : TypeReference<UniModelMapper<in Transaction, out TransactionView>>() {}
