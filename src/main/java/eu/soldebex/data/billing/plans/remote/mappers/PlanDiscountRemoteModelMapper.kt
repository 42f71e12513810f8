/*
 * Converts a remote plan discount into a PlanDiscount through its builder: a missing id or name
 * becomes empty text, percentage 0.0 and isActive false.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PlanDiscount

import eu.soldebex.data.entities.PlanDiscountRemote

class PlanDiscountRemoteModelMapper : UniModelMapper<PlanDiscountRemote, PlanDiscount> {

    override fun mapFrom(from: PlanDiscountRemote): PlanDiscount {
        return PlanDiscount.Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .percentage(from.percentage ?: 0.0)
            .isActive(from.isActive ?: false)
            .build()
    }
}
