/*
 * Converts a remote plan session into a PlanSession. Start and end times are parsed with
 * DateTimeParser and the raw text is kept as the formatted times. The pricing option is wrapped,
 * and discounts and taxes are sent through the injected mappers.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanSession
import com.soldebex.domain.entities.PlanTax
import com.soldebex.domain.entities.PricingOption

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanSessionRemote
import eu.soldebex.data.entities.PlanTaxRemote

/**
 * Times arrive as "HH:mm"; the text is kept as the formatted time.
 */
class PlanSessionRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>,
    private val taxModelMapper: UniModelMapper<PlanTaxRemote, PlanTax>
) : UniModelMapper<PlanSessionRemote, PlanSession> {

    /**
     * Missing text fields become empty, price 0.0 and isFlexible false. A missing time gives a
     * numeric 0 with empty formatted text, while an unparseable one gives 0 beside its original
     * text. pricingOption alone stays null.
     */
    override fun mapFrom(from: PlanSessionRemote): PlanSession {
        return PlanSession.Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .color(from.color ?: "")
            .startTime(dateTimeParser.convertFromServerTimeWithoutSeconds(from.startTime.orEmpty()) ?: 0)
            .endTime(dateTimeParser.convertFromServerTimeWithoutSeconds(from.endTime.orEmpty()) ?: 0)
            .startTimeFormatted(from.startTime ?: "")
            .endTimeFormatted(from.endTime ?: "")
            .price(from.price ?: 0.0)
            .pricingOption(from.pricingOption?.let { PricingOption(it) })
            .isFlexible(from.isFlexible ?: false)
            .packageVersionId(from.packageVersionId ?: "")
            .packageTitle(from.packageTitle ?: "")
            .discounts(mapFromWith(from.discounts, discountModelMapper))
            .taxes(mapFromWith(from.taxes, taxModelMapper))
            .build()
    }
}
