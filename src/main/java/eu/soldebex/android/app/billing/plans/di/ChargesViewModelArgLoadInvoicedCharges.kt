/*
 * Kodein type token for a single-result use case that takes LoadChargesParams and yields
 * ChildChargesModel; it is resolved with the tag loadInvoicedCharges.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.LoadChargesParams
import com.soldebex.domain.entities.ChildChargesModel
import org.kodein.di.TypeReference

internal class ChargesViewModelArgLoadInvoicedCharges : TypeReference<SingleUseCase<ChildChargesModel, LoadChargesParams>>()
