/*
 * Kodein key for the async mapper from InvoicePayments to InvoicePaymentsView, captured without
 * JVM wildcards so the generic type stays as written.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.entities.InvoicePayments
import eu.soldebex.android.app.entities.InvoicePaymentsView
import org.kodein.di.TypeReference

class InvoicePaymentsMapperTypeRef : TypeReference<@JvmSuppressWildcards AsyncUniModelMapper<InvoicePayments, InvoicePaymentsView>>()
