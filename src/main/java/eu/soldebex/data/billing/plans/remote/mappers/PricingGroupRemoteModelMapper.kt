/*
 * Converts a remote pricing group into a PricingGroup with its builder: a missing id or name
 * becomes empty text and a missing isActive becomes false.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PricingGroup

import eu.soldebex.data.entities.PricingGroupRemote

class PricingGroupRemoteModelMapper : UniModelMapper<PricingGroupRemote, PricingGroup> {

    override fun mapFrom(from: PricingGroupRemote): PricingGroup {
        return PricingGroup.Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .isActive(from.isActive ?: false)
            .build()
    }
}
