/*
 * Holds a subcategory with an optional AgeBand, plus a fluent Builder and a TestBuilder fixture.
 * Each Builder setter returns the builder itself for chaining, and build turns the id, name and
 * age band into a new instance.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class EYOSummerySubcategory(
    val id: String = "",
    val name: String = "",
    var ageBand: AgeBand? = null
) {

    class Builder : IBuilder<EYOSummerySubcategory> {
        private var id: String = ""
        private var name: String = ""
        private var ageBands: AgeBand? = null
        private var selectedNumber: Int = 0
        private var note: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun ageBands(ageBands: AgeBand?) = apply { this.ageBands = ageBands }
        fun selectedNumber(selectedNumber: Int) = apply { this.selectedNumber = selectedNumber }
        fun note(note: String) = apply { this.note =note }


        /**
         * The ageBands field fills the ageBand property, which stays null when ageBands was never
         * called.
         */
        override fun build(): EYOSummerySubcategory =
            EYOSummerySubcategory(id, name, ageBands)
    }


    class TestBuilder {
        fun build(): EYOSummerySubcategory {
            // Yields id "2" and name "Subcategory" with a nested AgeBand fixture.
            return Builder()
                .id("2")
                .name("Subcategory")
                .ageBands(AgeBand.TestBuilder().build())
                .selectedNumber(3)
                .build()
        }

        fun buildList(): List<EYOSummerySubcategory> {
            return listOf(build())
        }
    }

}
