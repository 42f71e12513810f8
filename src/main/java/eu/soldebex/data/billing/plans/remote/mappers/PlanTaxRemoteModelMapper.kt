/*
 * Converts a remote plan tax into a PlanTax with its builder, turning a missing id or name into
 * empty text and a missing percentage into 0.0.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PlanTax

import eu.soldebex.data.entities.PlanTaxRemote

class PlanTaxRemoteModelMapper : UniModelMapper<PlanTaxRemote, PlanTax> {

    override fun mapFrom(from: PlanTaxRemote): PlanTax {
        return PlanTax.Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .percentage(from.percentage ?: 0.0)
            .build()
    }
}
