/*
 * Kodein key for the Invoice-to-InvoiceView mapper, keeping the in/out projections in the captured
 * lookup type.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Invoice
import eu.soldebex.android.app.entities.InvoiceView
import org.kodein.di.TypeReference

class TransactionInvoiceMapperTypeRef : TypeReference<UniModelMapper<in Invoice, out InvoiceView>>()
