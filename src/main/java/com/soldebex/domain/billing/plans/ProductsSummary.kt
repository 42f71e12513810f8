/*
 * Computes subtotal, discount lines, tax lines and total in its property initializers, which run
 * in declaration order. This order means subtotal and discountRate are set before the discount and
 * tax lines that read them.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.entities.CalculationMethod
import com.soldebex.domain.entities.InvoiceSummaryItem
import com.soldebex.domain.entities.PlanDiscount
import com.soldebex.domain.entities.PlanDiscountSummary
import com.soldebex.domain.entities.Product

/**
 * Sums up products the way an invoice does: the products' prices, minus the discounts (each a
 * percentage of that subtotal), plus each tax as a percentage of the discounted price of the
 * products it applies to.
 */
internal class ProductsSummary(
    products: List<Product>,
    discounts: List<PlanDiscount>,
    calculationMethod: CalculationMethod? = null
) {
    val subtotal: Double = products.sumOf { it.price(calculationMethod) }

    private val discountRate: Double = discounts.sumOf { it.percentage } / 100

    /**
     * Null when there are no discounts. For example, a 200 subtotal with a 10% discount gives one
     * line priced -20 and a discount total of -20.
     */
    val discountSummary: PlanDiscountSummary? = discounts.takeIf { it.isNotEmpty() }?.let { list ->
        val items = list.map {
            InvoiceSummaryItem.Builder()
                .id(it.id)
                .title(it.name)
                .count(percentText(it.percentage))
                .price(-subtotal * it.percentage / 100)
                .build()
        }
        PlanDiscountSummary(items, items.sumOf { it.price })
    }

    /**
     * Taxes are grouped by id, so a tax on several products becomes one line, with its name and
     * percentage taken from the first occurrence. For example, a 10% tax on products of 100 and 50
     * with a 20% discount gives 150 × 0.8 × 0.1 = 12.
     */
    val taxes: List<InvoiceSummaryItem> = products.flatMap { product -> product.taxes().map { it to product } }
        .groupBy { it.first.id }
        .map { (_, taxed) ->
            val tax = taxed.first().first
            InvoiceSummaryItem.Builder()
                .id(tax.id)
                .title(tax.name)
                .count(percentText(tax.percentage))
                .price(taxed.sumOf { it.second.price(calculationMethod) } * (1 - discountRate) * tax.percentage / 100)
                .build()
        }

    /**
     * Continuing that example, the total is 150 - 30 + 12 = 132.
     */
    val total: Double = subtotal + (discountSummary?.total ?: 0.0) + taxes.sumOf { it.price }

    /**
     * Whole percentages drop the decimal part: 10.0 shows as "10%" and 12.5 as "12.5%".
     */
    private fun percentText(percentage: Double) =
        "${if (percentage % 1 == 0.0) percentage.toInt().toString() else percentage.toString()}%"
}
