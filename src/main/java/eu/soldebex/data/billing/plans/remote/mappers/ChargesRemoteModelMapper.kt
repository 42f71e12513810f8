/*
 * Builds ChargesModel from the charges-to-add response, converting the charges and the discounts
 * with the two injected mappers.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChargesModel
import com.soldebex.domain.entities.PlanCharge
import com.soldebex.domain.entities.PlanDiscount

import eu.soldebex.data.entities.ChargesRemoteResponse
import eu.soldebex.data.entities.PlanChargeRemote
import eu.soldebex.data.entities.PlanDiscountRemote

class ChargesRemoteModelMapper(
    private val chargeModelMapper: UniModelMapper<PlanChargeRemote, PlanCharge>,
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>
) : UniModelMapper<ChargesRemoteResponse, ChargesModel> {

    override fun mapFrom(from: ChargesRemoteResponse): ChargesModel {
        // selectedPricingGroupId is copied with no fallback, so it stays null when the server
        // names no group; both lists go through mapFromWith.
        return ChargesModel.Builder()
            .chargesList(mapFromWith(from.charges, chargeModelMapper))
            .discountsList(mapFromWith(from.discounts, discountModelMapper))
            .selectedPricingGroupId(from.selectedPricingGroup)
            .build()
    }
}
