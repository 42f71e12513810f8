/*
 * Wraps a pricing option string and names its known values, which Product.price matches to choose
 * whether a price is scaled.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PricingOption(val option: String) {
    /**
     * Computed once at construction and declared in the body, so the data class's equals, hashCode
     * and toString ignore it.
     */
    val hourly: Boolean = option == HOURLY

    companion object {
        const val HOURLY = "hourly"
        const val WEEKLY = "weekly"
        const val MONTHLY = "monthly"
        const val ONE_TIME_CHARGE = "one_time_charge"
        const val PROGRAM = "program"
        const val PRODUCT = "product"
    }

    class Builder : IBuilder<PricingOption> {
        private var option: String = ""

        fun option(option: String) = apply {
            this.option = option
        }

        override fun build(): PricingOption {
            return PricingOption(option)
        }
    }
}
