/*
 * Kodein type token for a single-result use case that takes CompareChargesParams and yields a
 * Boolean.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.CompareChargesParams
import org.kodein.di.TypeReference

internal class PlansChargesArgCompareCharges : TypeReference<SingleUseCase<Boolean, CompareChargesParams>>()
