/*
 * Kodein key for the InvoicePayer-to-InvoicePayerView mapper; the in/out projections stay part of
 * the captured lookup type.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoicePayer
import eu.soldebex.android.app.entities.InvoicePayerView
import org.kodein.di.TypeReference

class TransactionInvoicePayerMapperTypeRef : TypeReference<UniModelMapper<in InvoicePayer, out InvoicePayerView>>()
