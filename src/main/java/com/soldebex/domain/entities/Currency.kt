/*
 * Defines a currency and a fluent builder for it. The data class gives its four fields no
 * defaults, but the builder starts each at an empty string.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Currency(
        val id: String,
        val name: String,
        val symbol: String,
        val country: String
) {

    class Builder : IBuilder<Currency> {

        private var id = ""
        private var name = ""
        private var symbol = ""
        private var country = ""

        /**
         * Each setter changes the builder and returns it through apply, so calls can be chained
         * before build.
         */
        fun id(id: String) = this.apply { this.id = id }
        fun name(name: String) = this.apply { this.name = name }
        fun symbol(symbol: String) = this.apply { this.symbol = symbol }
        fun country(country: String) = this.apply { this.country = country }

        /**
         * Any field never set is passed to the constructor as an empty string.
         */
        override fun build(): Currency {

            return Currency(
                    id,
                    name,
                    symbol,
                    country
            )
        }
    }
}
