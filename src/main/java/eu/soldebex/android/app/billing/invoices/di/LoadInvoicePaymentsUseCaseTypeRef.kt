/*
 * Kodein key for the use case loading InvoicePayments from LoadInvoicePaymentsParams, captured
 * without JVM wildcards.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.invoices.LoadInvoicePaymentsParams
import com.soldebex.domain.entities.InvoicePayments
import org.kodein.di.TypeReference

class LoadInvoicePaymentsUseCaseTypeRef : TypeReference<@JvmSuppressWildcards SingleUseCase<InvoicePayments, LoadInvoicePaymentsParams>>()
