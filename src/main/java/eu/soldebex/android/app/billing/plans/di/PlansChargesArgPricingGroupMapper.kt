/*
 * Kodein type token for a mapper from PricingGroup to PricingGroupView, keeping the in-projection
 * on the source type.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PricingGroup
import eu.soldebex.android.app.entities.PricingGroupView
import org.kodein.di.TypeReference

internal class PlansChargesArgPricingGroupMapper
	: TypeReference<UniModelMapper<in PricingGroup, PricingGroupView>>()
