/*
 * Kodein key for the use case producing a ParentPaySessionModel from
 * LoadChildInvoicePaymentLinkParams, captured without JVM wildcards so the generic type matches
 * exactly.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentLinkParams
import com.soldebex.domain.entities.ParentPaySessionModel
import org.kodein.di.TypeReference

class LoadChildInvoicePaymentLinkUseCaseTypeRef : TypeReference<@JvmSuppressWildcards SingleUseCase<ParentPaySessionModel, LoadChildInvoicePaymentLinkParams>>()
