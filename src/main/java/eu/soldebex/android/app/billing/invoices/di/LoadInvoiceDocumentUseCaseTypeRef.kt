/*
 * Kodein key for the use case loading a BillingDocument from LoadInvoiceDocumentParams, captured
 * without JVM wildcards.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.invoices.LoadInvoiceDocumentParams
import com.soldebex.domain.entities.BillingDocument
import org.kodein.di.TypeReference

class LoadInvoiceDocumentUseCaseTypeRef : TypeReference<@JvmSuppressWildcards SingleUseCase<BillingDocument, LoadInvoiceDocumentParams>>()
