/*
 * Models a purchasable plan package as a Product, with the package price as its unit price and a
 * count fixed at one. It also carries item and session totals alongside assigned counts, and an
 * optional PlanProgram. A nested Builder collects values through chained setters and hands them to
 * the constructor by name. Any field left unset gets the Builder's default: empty text, zero, null
 * or an empty list.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PlanPackage(
    val id: String,
    val title: String,
    val pricingOption: PricingOption?,
    val price: Double,
    val assignedItems: Int,
    val assignedSessions: Int,
    val numberOfItems: Int,
    val numberOfSessions: Int,
    val color: String,
    val program: PlanProgram?,
    val discounts: List<PlanDiscount>,
    val taxes: List<PlanTax>
) : Product() {

    /**
     * Unlike PlanItem, the price is returned whether or not anything else is set, so the package
     * itself carries the charge.
     */
    override fun unitPrice(): Double = price

    override fun pricingOption(): PricingOption? = pricingOption

    override fun discounts(): List<PlanDiscount> = discounts

    override fun taxes(): List<PlanTax> = taxes

    override fun quantityText(): String = ""

    /**
     * Fixed at one, so numberOfItems and numberOfSessions do not multiply the price; a package
     * priced 90.0 with 10 items still counts once.
     */
    override fun count(): Double = 1.0

    /**
     * False both when no program was given to the Builder and when null was passed explicitly.
     */
    fun hasProgram() = program != null

    /**
     * Each setter returns the same Builder for chaining, and each build call creates a new
     * PlanPackage from the current values.
     */
    class Builder : IBuilder<PlanPackage> {

        private var id: String = ""

        private var title: String = ""

        private var color: String = ""

        private var pricingOption: PricingOption? = null

        private var program: PlanProgram? = null

        private var price: Double = 0.toDouble()

        private var numberOfItems: Int = 0

        private var numberOfSessions: Int = 0

        private var assignedItems: Int = 0

        private var assignedSessions: Int = 0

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

        fun pricingOption(pricingOption: PricingOption?): Builder {
            this.pricingOption = pricingOption
            return this
        }

        fun price(price: Double): Builder {
            this.price = price
            return this
        }

        fun assignedItems(assignedItems: Int): Builder {
            this.assignedItems = assignedItems
            return this
        }

        fun assignedSessions(assignedSessions: Int): Builder {
            this.assignedSessions = assignedSessions
            return this
        }

        fun numberOfItems(numberOfItems: Int): Builder {
            this.numberOfItems = numberOfItems
            return this
        }

        fun numberOfSessions(numberOfSessions: Int): Builder {
            this.numberOfSessions = numberOfSessions
            return this
        }

        fun color(color: String): Builder {
            this.color = color
            return this
        }

        fun program(program: PlanProgram?): Builder {
            this.program = program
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
         * Named arguments make the order here independent of the constructor's parameter order.
         */
        override fun build() = PlanPackage(
            id = id,
            title = title,
            price = price,
            pricingOption = pricingOption,
            program = program,
            color = color,
            numberOfItems = numberOfItems,
            numberOfSessions = numberOfSessions,
            assignedItems = assignedItems,
            assignedSessions = assignedSessions,
            discounts = discounts,
            taxes = taxes
        )
    }
}
