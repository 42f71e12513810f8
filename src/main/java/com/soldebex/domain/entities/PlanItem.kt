/*
 * Models a plan line item as a Product, supplying the pricing hooks Product reads: unit price,
 * pricing option, count, discounts and taxes. Items are normally assembled through the nested
 * Builder, whose fluent setters fill private fields that build copies into a new instance. An item
 * tied to a package reports a unit price of zero. dayName is the one mutable property; the Builder
 * never sets it, so it stays empty until assigned.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PlanItem(
    val id: String,
    val title: String,
    val color: String,
    val quantity: Int,
    val price: Double,
    val pricingOption: PricingOption?,
    val packageVersionId: String,
    val packageTitle: String,
    val discounts: List<PlanDiscount>,
    val taxes: List<PlanTax>,
    var dayName: String = "",
) : Product() {

    /**
     * isNotBlank treats an empty or whitespace-only id as no package, so the Builder default of ""
     * yields false.
     */
    fun hasPackage() = packageVersionId.isNotBlank()

    /**
     * Example: with price 12.5 and packageVersionId "" this returns 12.5; with a non-blank
     * packageVersionId it returns 0.0.
     */
    override fun unitPrice(): Double = if (hasPackage()) 0.0 else price

    override fun pricingOption() = pricingOption

    override fun count(): Double = quantity.toDouble()
    override fun discounts(): List<PlanDiscount> = discounts
    override fun taxes(): List<PlanTax> = taxes
    override fun quantityText(): String = ""

    /**
     * Unset fields keep their defaults: empty strings, zero numbers, a null pricing option and
     * empty lists.
     */
    class Builder : IBuilder<PlanItem> {

        private var price: Double = 0.toDouble()

        private var id: String = ""

        private var title: String = ""

        private var color: String = ""

        private var quantity: Int = 0

        private var pricingOption: PricingOption? = null

        private var packageVersionId: String = ""

        private var packageTitle: String = ""

        private var discounts = listOf<PlanDiscount>()

        private var taxes = listOf<PlanTax>()

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun color(color: String): Builder {
            this.color = color
            return this
        }

        fun quantity(quantity: Int): Builder {
            this.quantity = quantity
            return this
        }

        fun price(price: Double): Builder {
            this.price = price
            return this
        }

        fun pricingOption(pricingOption: PricingOption?): Builder {
            this.pricingOption = pricingOption
            return this
        }

        fun packageVersionId(packageVersionId: String): Builder {
            this.packageVersionId = packageVersionId
            return this
        }

        fun packageTitle(packageTitle: String): Builder {
            this.packageTitle = packageTitle
            return this
        }

        fun discounts(discounts: List<PlanDiscount>): Builder {
            this.discounts = discounts
            return this
        }

        fun taxes(taxes: List<PlanTax>): Builder {
            this.taxes = taxes
            return this
        }

        /**
         * The arguments are positional and must follow the constructor order; dayName is not
         * passed, so it takes its default of "".
         */
        override fun build() = PlanItem(
            id,
            title,
            color,
            quantity,
            price,
            pricingOption,
            packageVersionId,
            packageTitle,
            discounts,
            taxes
        )
    }
}
