/*
 * Converts a child's charges response into ChildChargesModel: each remote day becomes a
 * ChargesDayItem with its charges mapped by chargeModelMapper, and the top-level discounts become
 * adHocDiscounts through discountModelMapper.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChargesDayItem
import com.soldebex.domain.entities.ChildChargesModel
import com.soldebex.domain.entities.PlanCharge
import com.soldebex.domain.entities.PlanDiscount

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildChargesRemoteResponse
import eu.soldebex.data.entities.PlanChargeRemote
import eu.soldebex.data.entities.PlanDiscountRemote

/**
 * Each day keeps its server date text ("dd/MM/yyyy") beside the parsed date.
 */
class ChildChargesRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val chargeModelMapper: UniModelMapper<PlanChargeRemote, PlanCharge>,
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>
) : UniModelMapper<ChildChargesRemoteResponse, ChildChargesModel> {

    override fun mapFrom(from: ChildChargesRemoteResponse): ChildChargesModel {
        // AddChargesRequestModelMapper sends day.dateString back when posting charges, so the
        // server text goes back unchanged without reformatting the parsed value; a missing days
        // list gives no items, and an unparsed date becomes -1 while dateString falls back to an
        // empty string.
        return ChildChargesModel.Builder()
            .chargesDayItems(from.days.orEmpty().map { day ->
                ChargesDayItem.Builder()
                    .date(dateTimeParser.convertFromServerDate(day.date.orEmpty()) ?: -1)
                    .dateString(day.date ?: "")
                    .planCharges(mapFromWith(day.charges, chargeModelMapper).toMutableList())
                    .build()
            }.toMutableList())
            .adHocDiscounts(mapFromWith(from.discounts, discountModelMapper).toMutableList())
            .build()
    }
}
