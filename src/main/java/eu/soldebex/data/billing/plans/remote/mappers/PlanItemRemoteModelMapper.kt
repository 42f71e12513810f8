/*
 * Converts a remote plan item into a PlanItem. Missing text becomes empty, quantity 0 and price
 * 0.0, and the discount and tax lists go to the injected mappers through mapFromWith.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanItem
import com.soldebex.domain.entities.PlanTax
import com.soldebex.domain.entities.PricingOption

import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanItemRemote
import eu.soldebex.data.entities.PlanTaxRemote

class PlanItemRemoteModelMapper(
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>,
    private val taxModelMapper: UniModelMapper<PlanTaxRemote, PlanTax>
) : UniModelMapper<PlanItemRemote, PlanItem> {

    /**
     * Unlike the other scalar fields, pricingOption stays null when absent. A present raw value is
     * wrapped as PricingOption(value), so consumers must handle a null option.
     */
    override fun mapFrom(from: PlanItemRemote): PlanItem {
        return PlanItem.Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .color(from.color ?: "")
            .quantity(from.quantity ?: 0)
            .price(from.price ?: 0.0)
            .pricingOption(from.pricingOption?.let { PricingOption(it) })
            .packageVersionId(from.packageVersionId ?: "")
            .packageTitle(from.packageTitle ?: "")
            .discounts(mapFromWith(from.discounts, discountModelMapper))
            .taxes(mapFromWith(from.taxes, taxModelMapper))
            .build()
    }
}
