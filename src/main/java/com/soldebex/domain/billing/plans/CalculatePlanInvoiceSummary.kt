/*
 * Gathers a plan's items, day sessions, packages and charges into titled lines and splits them by
 * whether their pricing option is a one-time charge. It then builds an InvoiceSummary for each
 * side through summarize and ProductsSummary.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InvoiceSummary
import com.soldebex.domain.entities.InvoiceSummaryItem
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.entities.PlanInvoiceSummary
import com.soldebex.domain.entities.PricingOption
import com.soldebex.domain.entities.Product
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Splits a plan's priced lines (items, sessions, packages and charges) into what is invoiced once
 * and what recurs, and sums each up with the plan's discounts and the lines' taxes. A part with no
 * lines has no summary.
 */
class CalculatePlanInvoiceSummary(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<PlanInvoiceSummary, CalculatePlanInvoiceSummaryParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CalculatePlanInvoiceSummaryParams?): Single<PlanInvoiceSummary> = Single.fromCallable {
        // Null params or a null plan give a summary with both invoices null.
        val plan = params?.plan ?: return@fromCallable PlanInvoiceSummary(null, null)
        // Session lines are titled with the day name in front, for example "Monday Swim"; the
        // other lines keep their own title. Lines keep the order items, sessions, packages,
        // charges.
        val lines: List<Pair<String, Product>> = plan.items.map { it.title to it } +
                plan.days.flatMap { day -> day.sessions.map { "${day.name} ${it.title}" to it } } +
                plan.packages.map { it.title to it } +
                plan.charges.map { it.title to it }
        // A product with no pricing option, or with any option other than ONE_TIME_CHARGE, falls
        // into the recurring part.
        val (oneTime, recurring) = lines.partition { it.second.pricingOption()?.option == PricingOption.ONE_TIME_CHARGE }
        PlanInvoiceSummary(
            oneTimeInvoice = summarize(plan, oneTime, InvoiceSummary.Type.ONE_TIME),
            recurringInvoice = summarize(plan, recurring, InvoiceSummary.Type.RECURRING)
        )
    }

    private fun summarize(plan: Plan, lines: List<Pair<String, Product>>, type: InvoiceSummary.Type): InvoiceSummary? {
        if (lines.isEmpty()) return null
        // Both parts receive all of the plan's discounts, so each part's discount is a percentage
        // of that part's own subtotal.
        val summary = ProductsSummary(lines.map { it.second }, plan.discounts, plan.calculationMethod)
        // Item ids are the line's position within its part, so they start at 0 in each part.
        // Prices use the plan's calculation method, as the totals do.
        return InvoiceSummary.Builder()
            .type(type)
            .packages(lines.mapIndexed { index, (title, product) ->
                InvoiceSummaryItem.Builder()
                    .id(index.toString())
                    .title(title)
                    .count(product.quantityText())
                    .price(product.price(plan.calculationMethod))
                    .build()
            })
            .discountSummary(summary.discountSummary)
            .taxes(summary.taxes)
            .calculationMethod(plan.calculationMethod)
            .tota(summary.total)
            .build()
    }
}
