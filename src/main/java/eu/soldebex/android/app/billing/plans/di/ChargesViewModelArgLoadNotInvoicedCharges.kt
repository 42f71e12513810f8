/*
 * Kodein type token for the same use case type as the invoiced loader; only the tag
 * loadNotInvoicedCharges distinguishes its binding.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.LoadChargesParams
import com.soldebex.domain.entities.ChildChargesModel
import org.kodein.di.TypeReference

internal class ChargesViewModelArgLoadNotInvoicedCharges : TypeReference<SingleUseCase<ChildChargesModel, LoadChargesParams>>()
