/*
 * Holds an id and a name. Instances come from the Builder, whose fields start as empty strings, or
 * from TestBuilder for fixed sample data.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/***
 * Nationality model class
 */
data class Nationality(val id: String = "", val name: String = "") {

    class TestBuilder {
        companion object {

            /**
             * The sample always has id 1 and the name shown; buildList returns a one-element list
             * holding it.
             */
            fun buildNormalCountry() = Nationality.Builder().id("1").name("Egyptian").build()
            fun buildList() = listOf(buildNormalCountry())

        }
    }

    class Builder : IBuilder<Nationality> {

        private var id: String = ""
        private var name: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }

        override fun build(): Nationality {
            return Nationality(
                id,
                name
            )
        }
    }
}
