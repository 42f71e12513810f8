/*
 * Defines a country with its cities and a fluent builder whose fields all start empty. A test
 * helper uses that builder to produce a fixed sample country.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Country(
        val id: String = "",
        val name: String = "",
        val code: String = "",
        val cities: List<City> = emptyList()
) {

    class Builder : IBuilder<Country> {

        private var id = ""
        private var name = ""
        private var code = ""
        private var cities: List<City> = emptyList()

        /**
         * Each setter changes the builder and returns it through apply, so calls chain; any field
         * never set stays empty in build.
         */
        fun id(id: String) = this.apply { this.id = id }
        fun name(name: String) = this.apply { this.name = name }
        fun code(code: String) = this.apply { this.code = code }
        fun cities(cities: List<City>) = this.apply { this.cities = cities }
        override fun build(): Country {

            return Country(
                    id,
                    name,
                    code,
                    cities
            )
        }
    }

    class TestBuilder {
        companion object {

            /**
             * The apply block returns the builder itself, so build runs after all four setters;
             * the cities come from City's own test builder.
             */
            fun buildNormalCountry() = Builder().apply {
                id("1")
                name("Egypt")
                code("EG")
                cities(City.TestBuilder.buildList())
            }.build()

            /**
             * Returns a one-element list holding a newly built sample country.
             */
            fun buildList() = listOf(buildNormalCountry())
        }

    }
}
