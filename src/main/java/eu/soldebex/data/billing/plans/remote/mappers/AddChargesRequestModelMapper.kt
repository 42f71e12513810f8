package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.AddChargesModel

import eu.soldebex.data.entities.AddChargeItemRequestRemote
import eu.soldebex.data.entities.AddChargeRequestRemote

/**
 * Flattens the day items into one entry per charge and day; each day is sent by its server date
 * text.
 */
class AddChargesRequestModelMapper : UniModelMapper<AddChargesModel, AddChargeRequestRemote> {

    override fun mapFrom(from: AddChargesModel): AddChargeRequestRemote {
        return AddChargeRequestRemote(
            pricingGroup = from.pricingGroup,
            discounts = from.discounts,
            charges = from.chargesDayItems.flatMap { day ->
                day.charges.map { AddChargeItemRequestRemote(day.dateString, it.id, it.quantity) }
            }
        )
    }
}
