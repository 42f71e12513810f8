/*
 * Kodein type token for a single-result use case that takes AddChargesParams and yields a
 * BaseResult.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.AddChargesParams
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

internal class PlansChargesArgAddCharges : TypeReference<SingleUseCase<BaseResult, AddChargesParams>>()
