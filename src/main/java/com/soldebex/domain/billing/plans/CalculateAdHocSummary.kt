/*
 * Builds one AdHocSummary per ad hoc day inside a callable. Each day's products are priced through
 * ProductsSummary, and each product's details are copied into an item summary. The summary type
 * string comes from the params' isInvoiced flag.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AdHocItemSummary
import com.soldebex.domain.entities.AdHocSummary
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * One summary per day of ad hocs: each item, the discounts and taxes applied to the day's items,
 * and the day's total and note.
 */
class CalculateAdHocSummary(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<AdHocSummary>, CalculateAdHocSummaryParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CalculateAdHocSummaryParams?): Single<List<AdHocSummary>> = Single.fromCallable {
        // Null params or a null model yield an empty list rather than an error.
        val model = params?.adHocModel ?: return@fromCallable emptyList<AdHocSummary>()
        // Discounts are gathered from the day's products and deduplicated by id, so a discount
        // applied to two items counts once. Each discount is taken as a percentage of the whole
        // day's subtotal, not only of the items it was applied to.
        model.adHocDayItems.map { day ->
            val summary = ProductsSummary(day.adHocProducts, day.adHocProducts.flatMap { it.appliedDiscounts }.distinctBy { it.id })
            // The day total comes from ProductsSummary and so includes discounts and taxes. An
            // item's totalPrice comes from priceForCount.
            AdHocSummary.Builder()
                .type(if (params.isInvoiced) "invoiced" else "not_invoiced")
                .date(day.date)
                .discountSummary(summary.discountSummary)
                .taxes(summary.taxes)
                .itemsSummaries(day.adHocProducts.map { item ->
                    AdHocItemSummary.Builder()
                        .id(item.id)
                        .title(item.title)
                        .color(item.color)
                        .quantity(item.quantity)
                        .quantityText(item.quantityText())
                        .price(item.price)
                        .totalPrice(item.priceForCount())
                        .type(item.type)
                        .pricingOption(item.pricingOption)
                        .build()
                })
                .tota(summary.total)
                .note(day.note)
                .build()
        }
    }
}
