/*
 * Kodein type token for a single-result use case taking generic Params and yielding a list of
 * PlanDiscount.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.PlanDiscount
import org.kodein.di.TypeReference

internal class PlansChargesArgPlanDiscounts
	: TypeReference<SingleUseCase<List<PlanDiscount>, Params>>()
