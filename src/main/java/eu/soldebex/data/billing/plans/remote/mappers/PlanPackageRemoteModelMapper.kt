/*
 * Converts a remote plan package into a PlanPackage. Scalar fields get zero or empty defaults, and
 * discounts and taxes go through the injected mappers. The nested program, when present, is
 * rebuilt with its dates parsed by DateTimeParser.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanPackage
import com.soldebex.domain.entities.PlanProgram
import com.soldebex.domain.entities.PlanTax
import com.soldebex.domain.entities.PricingOption

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanPackageRemote
import eu.soldebex.data.entities.PlanTaxRemote

class PlanPackageRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>,
    private val taxModelMapper: UniModelMapper<PlanTaxRemote, PlanTax>
) : UniModelMapper<PlanPackageRemote, PlanPackage> {

    override fun mapFrom(from: PlanPackageRemote): PlanPackage {
        // pricingOption and program stay null when the server leaves them out, while the four
        // counts fall back to 0. A package with no program is therefore distinct from one whose
        // program dates failed to parse, which gets a program with 0 dates.
        return PlanPackage.Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .pricingOption(from.pricingOption?.let { PricingOption(it) })
            .price(from.price ?: 0.0)
            .assignedItems(from.assignedItems ?: 0)
            .assignedSessions(from.assignedSessions ?: 0)
            .numberOfItems(from.numberOfItems ?: 0)
            .numberOfSessions(from.numberOfSessions ?: 0)
            .color(from.color ?: "")
            .program(from.program?.let {
                // Each date is parsed as a server date rather than a time. Null text is passed as
                // empty, and a null result becomes 0.
                PlanProgram.Builder()
                    .startDate(dateTimeParser.convertFromServerDate(it.startDate.orEmpty()) ?: 0)
                    .endDate(dateTimeParser.convertFromServerDate(it.endDate.orEmpty()) ?: 0)
                    .build()
            })
            .discounts(mapFromWith(from.discounts, discountModelMapper))
            .taxes(mapFromWith(from.taxes, taxModelMapper))
            .build()
    }
}
