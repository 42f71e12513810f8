/*
 * Converts the remote ad-hoc response into AdHocModel day by day, and each item of a day goes
 * through the private mapItem. Dates and times are parsed with DateTimeParser, while discounts and
 * taxes use the injected mappers for both the offered and the applied lists.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AdHocDayItem
import com.soldebex.domain.entities.AdHocItem
import com.soldebex.domain.entities.AdHocModel
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanTax
import com.soldebex.domain.entities.PricingOption

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.AdHocItemRemote
import eu.soldebex.data.entities.AdHocRemoteResponse
import eu.soldebex.data.entities.PlanDiscountRemote
import eu.soldebex.data.entities.PlanTaxRemote

/**
 * Days arrive as "dd/MM/yyyy" and session times as "HH:mm".
 */
class AdHocRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val discountModelMapper: UniModelMapper<PlanDiscountRemote, PlanDiscount>,
    private val taxModelMapper: UniModelMapper<PlanTaxRemote, PlanTax>
) : UniModelMapper<AdHocRemoteResponse, AdHocModel> {

    override fun mapFrom(from: AdHocRemoteResponse): AdHocModel {
        // A missing days list or items list becomes empty; an unparsed date becomes -1 and a
        // missing note an empty string; toMutableList gives the builder mutable lists.
        return AdHocModel(adHocDayItems = from.days.orEmpty().map { day ->
            AdHocDayItem.Builder()
                .date(dateTimeParser.convertFromServerDate(day.date.orEmpty()) ?: -1)
                .adHocProductsRemote(day.items.orEmpty().map { mapItem(it) }.toMutableList())
                .note(day.note ?: "")
                .build()
        }.toMutableList())
    }

    /**
     * Builds one AdHocItem: pricingOption is wrapped in PricingOption only when present and
     * otherwise stays null, and unparsed start and end times fall back to 0, not the -1 used for
     * day dates.
     */
    private fun mapItem(from: AdHocItemRemote): AdHocItem {
        // discountModelMapper handles both discounts and appliedDiscounts, and taxModelMapper both
        // taxes and appliedTaxes, so changing either mapper affects both the offered and the
        // applied lists.
        return AdHocItem.Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .color(from.color ?: "")
            .quantity(from.quantity ?: 0)
            .price(from.price ?: 0.0)
            .pricingOption(from.pricingOption?.let { PricingOption(it) })
            .discounts(mapFromWith(from.discounts, discountModelMapper))
            .taxes(mapFromWith(from.taxes, taxModelMapper))
            .appliedDiscounts(mapFromWith(from.appliedDiscounts, discountModelMapper))
            .appliedTaxes(mapFromWith(from.appliedTaxes, taxModelMapper))
            .startTime(dateTimeParser.convertFromServerTimeWithoutSeconds(from.startTime.orEmpty()) ?: 0)
            .endTime(dateTimeParser.convertFromServerTimeWithoutSeconds(from.endTime.orEmpty()) ?: 0)
            .type(from.type ?: "")
            .totalPrice(from.totalPrice ?: 0.0)
            .build()
    }
}
