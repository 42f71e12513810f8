package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Attributes:
 *  - [id] charge item id
 *  - [title] charge item title.
 *  - [color] display color of the charge item.
 *  - [quantity] quantity of the charge item.
 *  - [quantityText] localized text that shows the current quantity [quantity].
 *  - [price] charge item price
 *  - [totalPrice] total price of the charge item.
 *  - [type] the current type of the charge item.
 *  - [pricingOption] optional pricing option of the charge item.
 *  - [isExist] indicates whether the item already exists.
 */
data class ChargesItemSummary(
    val id: String,
    val title: String,
    val color: String,
    val quantity: Int,
    val quantityText: String,
    val price: Double,
    var totalPrice: Double,
    var type: String,
    var pricingOption: PricingOption?,
    var isExist: Boolean? = true
) {


    /**
     * Every field falls back to a default when its setter is not called: empty strings, zero
     * numbers, a null pricing option, and isExist true.
     */
    class Builder : IBuilder<ChargesItemSummary> {
        private var id: String = ""
        private var title: String = ""
        private var color: String = ""
        private var quantity: Int = 0
        private var quantityText: String = ""
        private var price: Double = 0.0
        private var totalPrice: Double = 0.0
        private var type: String = ""
        private var pricingOption: PricingOption? = null
        /**
         * Starts as true, matching the constructor default, but isExist(null) stores null rather
         * than restoring true.
         */
        private var isExist: Boolean? = true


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

        /**
         * totalPrice is taken as given and is never computed from price and quantity here.
         */
        fun totalPrice(totalPrice: Double): Builder {
            this.totalPrice = totalPrice
            return this
        }

        fun type(type: String): Builder {
            this.type = type
            return this
        }

        fun pricingOption(pricingOption: PricingOption?): Builder {
            this.pricingOption = pricingOption
            return this
        }

        /**
         * quantityText is set apart from quantity, and nothing here keeps the text in step with
         * the number.
         */
        fun quantityText(quantityText: String): Builder {
            this.quantityText = quantityText
            return this
        }

        fun isExist(isExist: Boolean?): Builder {
            this.isExist = isExist
            return this
        }

        /**
         * Each call makes a new instance from the current values, so one builder can produce
         * several summaries, and later setter calls do not change those already built.
         */
        override fun build(): ChargesItemSummary {
            return ChargesItemSummary(
                id,
                title,
                color,
                quantity,
                quantityText,
                price,
                totalPrice,
                type,
                pricingOption,
                isExist
            )
        }
    }

}
