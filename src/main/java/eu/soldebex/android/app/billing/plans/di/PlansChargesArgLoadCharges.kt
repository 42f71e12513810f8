/*
 * Kodein type token for a single-result use case that takes LoadChargesParams and yields a
 * ChargesModel.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.LoadChargesParams
import com.soldebex.domain.entities.ChargesModel
import org.kodein.di.TypeReference

internal class PlansChargesArgLoadCharges : TypeReference<SingleUseCase<ChargesModel, LoadChargesParams>>()
