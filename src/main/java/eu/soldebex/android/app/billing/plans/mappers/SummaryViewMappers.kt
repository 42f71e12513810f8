/*
 * Builds the display models for invoice summaries. SummaryLinesViewMapper holds the pieces all
 * three summary mappers share: priced lines, the optional discounts group, formatted totals and
 * the total label. The charges and ad hoc mappers build one day's summary titled with its
 * formatted date. The plan invoice mapper builds up to two parts, one-time and recurring, each
 * mapped with its own title.
 */
package eu.soldebex.android.app.billing.plans.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AdHocSummary
import com.soldebex.domain.entities.CalculationMethod
import com.soldebex.domain.entities.ChargesSummary
import com.soldebex.domain.entities.InvoiceSummary
import com.soldebex.domain.entities.InvoiceSummaryItem
import com.soldebex.domain.entities.PlanDiscountSummary
import com.soldebex.domain.entities.PlanInvoiceSummary
import com.soldebex.domain.entities.PricingOption
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.AdHocSummaryItemView
import eu.soldebex.android.app.entities.AdHocSummaryView
import eu.soldebex.android.app.entities.CalculationMethodView
import eu.soldebex.android.app.entities.ChargesSummaryItemView
import eu.soldebex.android.app.entities.ChargesSummaryView
import eu.soldebex.android.app.entities.InvoiceSummaryGroupView
import eu.soldebex.android.app.entities.InvoiceSummaryItemView
import eu.soldebex.android.app.entities.InvoiceSummaryView
import eu.soldebex.android.app.entities.PlanInvoiceSummaryView
import eu.soldebex.android.app.entities.PricingOptionView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The display parts shared by the charges, ad hoc and plan invoice summaries: summary lines and
 * the discounts group, with prices in the institute's currency.
 */
class SummaryLinesViewMapper(
    private val currencyFormatter: CurrencyFormatter,
    private val stringProvider: IStringProvider
) {
    /**
     * A null from the formatter becomes an empty price text rather than null.
     */
    fun line(from: InvoiceSummaryItem) =
        InvoiceSummaryItemView(title = from.title, count = from.count, priceDisplay = currencyFormatter.format(from.price) ?: "")

    fun lines(from: List<InvoiceSummaryItem>) = from.map { line(it) }

    /**
     * Without a discount summary this returns null and no discounts group is built; with one, the
     * group is titled with the localized discounts label and holds one line per item.
     */
    fun discounts(from: PlanDiscountSummary?) = from?.let {
        InvoiceSummaryGroupView(
            title = stringProvider.getDiscounts(),
            totalDisplay = currencyFormatter.format(it.total) ?: "",
            items = lines(it.items)
        )
    }

    /**
     * Used for both line totals and grand totals, with the same empty-text fallback.
     */
    fun total(total: Double): CharSequence = currencyFormatter.format(total) ?: ""

    fun totalLabel(): String = stringProvider.getTotalString()
}

class ChargesSummaryViewMapper(
    private val dateFormatter: DateFormatter,
    private val lines: SummaryLinesViewMapper
) : UniModelMapper<ChargesSummary, ChargesSummaryView> {

    /**
     * Date and title both get the formatted date, and total keeps the raw amount next to its
     * display text.
     */
    override fun mapFrom(from: ChargesSummary): ChargesSummaryView = ChargesSummaryView.Builder()
        .date(dateFormatter.formatDisplayDate(from.date))
        .title(dateFormatter.formatDisplayDate(from.date))
        .discountSummary(lines.discounts(from.discountSummary))
        .taxes(lines.lines(from.taxes))
        .itemsSummaries(from.itemsSummaries.map {
            // A charge whose isExist is missing counts as existing.
            ChargesSummaryItemView.Builder()
                .count(it.quantity)
                .quantityText(it.quantityText)
                .title(it.title)
                .total(it.totalPrice)
                .totalDisplay(lines.total(it.totalPrice))
                .color(it.color)
                .type(it.type)
                .isExist(it.isExist ?: true)
                .build()
        })
        .total(from.total)
        .totalDisplay(lines.total(from.total))
        .totalLabel(lines.totalLabel())
        .build()
}

class AdHocSummaryViewMapper(
    private val dateFormatter: DateFormatter,
    private val lines: SummaryLinesViewMapper,
    private val pricingOptionMapper: UniModelMapper<PricingOption, PricingOptionView>
) : UniModelMapper<AdHocSummary, AdHocSummaryView> {

    /**
     * dateMillis keeps the raw date alongside the formatted one; unlike charges, each ad hoc line
     * carries its mapped pricing option and the summary carries a note.
     */
    override fun mapFrom(from: AdHocSummary): AdHocSummaryView = AdHocSummaryView.Builder()
        .date(dateFormatter.formatDisplayDate(from.date))
        .dateMillis(from.date)
        .title(dateFormatter.formatDisplayDate(from.date))
        .discountSummary(lines.discounts(from.discountSummary))
        .taxes(lines.lines(from.taxes))
        .itemsSummaries(from.itemsSummaries.map {
            AdHocSummaryItemView.Builder()
                .count(it.quantity)
                .quantityText(it.quantityText)
                .title(it.title)
                .total(it.totalPrice)
                .totalDisplay(lines.total(it.totalPrice))
                .color(it.color)
                .type(it.type)
                .pricingOption(it.pricingOption?.mapFromWith(pricingOptionMapper))
                .build()
        })
        .total(from.total)
        .totalDisplay(lines.total(from.total))
        .totalLabel(lines.totalLabel())
        .note(from.note)
        .build()
}

class PlanInvoiceSummaryViewMapper(
    private val stringProvider: IStringProvider,
    private val lines: SummaryLinesViewMapper,
    private val calculationMethodMapper: UniModelMapper<CalculationMethod, CalculationMethodView>
) : UniModelMapper<PlanInvoiceSummary, PlanInvoiceSummaryView> {

    /**
     * Either part may be absent and then stays null; for example, a summary with only
     * recurringInvoice set yields just the part titled with the recur monthly string.
     */
    override fun mapFrom(from: PlanInvoiceSummary): PlanInvoiceSummaryView = PlanInvoiceSummaryView.Builder()
        .oneTimeInvoice(from.oneTimeInvoice?.let { map(it, stringProvider.getString(R.string.one_time_invoice)) })
        .recurringInvoice(from.recurringInvoice?.let { map(it, stringProvider.getString(R.string.recur_monthly)) })
        .build()

    /**
     * Each part gets package lines, discounts, taxes and totals from the shared line mapper.
     */
    private fun map(from: InvoiceSummary, title: String): InvoiceSummaryView {
        // Mapped once so the object and its text agree; with no calculation method the text is
        // empty.
        val calculationMethod = from.calculationMethod?.mapFromWith(calculationMethodMapper)
        return InvoiceSummaryView.Builder()
            .title(title)
            .packages(lines.lines(from.packages))
            .discountSummary(lines.discounts(from.discountSummary))
            .taxes(lines.lines(from.taxes))
            .calculationMethod(calculationMethod)
            .calculationMethodText(calculationMethod?.name.orEmpty())
            .total(from.total)
            .totalDisplay(lines.total(from.total))
            .totalLabel(lines.totalLabel())
            .build()
    }
}
