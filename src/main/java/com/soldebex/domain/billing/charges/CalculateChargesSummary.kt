/*
 * Builds charge summaries from a model already in memory and calls no data source. For each day,
 * ProductsSummary works out discounts, taxes and the total from that day's charges and the
 * model-wide discounts. The builders then assemble one ChargesSummary per day, in the model's day
 * order.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.plans.ProductsSummary
import com.soldebex.domain.entities.ChargesItemSummary
import com.soldebex.domain.entities.ChargesSummary
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * One summary per day of charges: each charge with its quantity and price, the model's discounts
 * and the charges' taxes, and the day's total.
 */
class CalculateChargesSummary(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<ChargesSummary>, CalculateChargesSummaryParams>(threadExecutor, postThreadExecutor) {

    /**
     * fromCallable defers the calculation until subscription and turns any exception thrown while
     * building into onError.
     */
    override fun buildUseCaseSingle(params: CalculateChargesSummaryParams?): Single<List<ChargesSummary>> = Single.fromCallable {
        // Missing params give an empty list rather than an error.
        val model = params?.chargesModel ?: return@fromCallable emptyList<ChargesSummary>()
        model.chargesDayItems.map { day ->
            val summary = ProductsSummary(day.charges, model.discounts)
            // The type is "invoiced" or "not_invoiced" according to params.isInvoiced, while every
            // item inside is typed "charge".
            ChargesSummary.Builder()
                .type(if (params.isInvoiced) "invoiced" else "not_invoiced")
                .date(day.date)
                .discountSummary(summary.discountSummary)
                .taxes(summary.taxes)
                .itemsSummaries(day.charges.map { charge ->
                    ChargesItemSummary.Builder()
                        .id(charge.id)
                        .title(charge.title)
                        .color(charge.color)
                        .quantity(charge.quantity)
                        .quantityText(charge.quantityText())
                        .price(charge.price)
                        .totalPrice(charge.priceForCount())
                        .type("charge")
                        .pricingOption(charge.pricingOption)
                        .isExist(charge.isExist)
                        .build()
                })
                .tota(summary.total)
                .build()
        }
    }
}
