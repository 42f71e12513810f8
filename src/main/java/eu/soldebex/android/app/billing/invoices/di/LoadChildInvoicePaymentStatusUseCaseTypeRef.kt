/*
 * Kodein key for the use case yielding a String from LoadChildInvoicePaymentStatusParams, captured
 * without JVM wildcards.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentStatusParams
import org.kodein.di.TypeReference

class LoadChildInvoicePaymentStatusUseCaseTypeRef : TypeReference<@JvmSuppressWildcards SingleUseCase<String, LoadChildInvoicePaymentStatusParams>>()
