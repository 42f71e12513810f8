/*
 * Converts a remote plan charge into PlanCharge through its builder, giving scalar fields
 * fallbacks and mapping discount and tax lists with the injected mappers.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PlanCharge
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanTax
import com.soldebex.domain.entities.PricingOption

import eu.soldebex.data.entities.PlanChargeRemote
import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanTaxRemote

class PlanChargeRemoteModelMapper(
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>,
    private val taxModelMapper: UniModelMapper<PlanTaxRemote, PlanTax>
) : UniModelMapper<PlanChargeRemote, PlanCharge> {

    override fun mapFrom(from: PlanChargeRemote): PlanCharge {
        // Fallbacks differ per flag: a missing isSelected becomes false but a missing isExist
        // becomes true. pricingOption stays null when absent, and each mapper serves both its
        // offered and its applied list.
        return PlanCharge.Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .price(from.price ?: 0.0)
            .quantity(from.quantity ?: 0)
            .chargesCount(from.chargesCount ?: 0)
            .color(from.color ?: "")
            .pricingOption(from.pricingOption?.let { PricingOption(it) })
            .discounts(mapFromWith(from.discounts, discountModelMapper))
            .taxes(mapFromWith(from.taxes, taxModelMapper))
            .appliedDiscounts(mapFromWith(from.appliedDiscounts, discountModelMapper))
            .appliedTaxes(mapFromWith(from.appliedTaxes, taxModelMapper))
            .isSelected(from.isSelected ?: false)
            .isExist(from.isExist ?: true)
            .build()
    }
}
