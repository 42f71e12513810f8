/*
 * Kodein type token for a ModelMapper from PlanDiscount to PlanDiscountView, with no variance
 * projection.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.PlanDiscount
import eu.soldebex.android.app.entities.PlanDiscountView
import org.kodein.di.TypeReference

internal class PlansChargesArgPlanDiscountMapper
	: TypeReference<ModelMapper<PlanDiscount, PlanDiscountView>>()
