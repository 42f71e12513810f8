package com.soldebex.domain.entities

abstract class Product {
    abstract fun quantityText(): String
    abstract fun pricingOption(): PricingOption?
    abstract fun unitPrice(): Double
    abstract fun count(): Double
    abstract fun taxes(): List<PlanTax>
    abstract fun discounts(): List<PlanDiscount>
    var priceAfterDiscount: Double = 0.0

    /**
     * For example, a count of 3 at a unit price of 10.0 gives 30.0.
     */
    open fun priceForCount() = count() * unitPrice()
    open fun hasDiscounts() = discounts().isNotEmpty()
    open fun hasTaxes() = taxes().isNotEmpty()

    /**
     * With no method, or a method other than "monthly", this returns the plain count times unit
     * price. Under "monthly", options that recur weekly are scaled: a weekly 30.0 becomes 130.0,
     * while monthly, one-time and program prices are charged as they are.
     */
    open fun price(calculationMethod: CalculationMethod? = null): Double = calculationMethod?.let {
        when (it.method) {
            "actual" -> priceForCount()
            "monthly" -> when (pricingOption()?.option) {
                PricingOption.MONTHLY, PricingOption.ONE_TIME_CHARGE, PricingOption.PROGRAM -> priceForCount()
                // Scaled to a month as 52 weeks over 12 months
                else -> priceForCount() * 52/12
            }
            else -> priceForCount()
        }
    } ?: priceForCount()
}
