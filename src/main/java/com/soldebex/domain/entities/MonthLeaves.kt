/*
 * Pairs a month label with its list of Leave entries. The Builder starts from an empty label and
 * an empty list, and TestBuilder supplies fixed sample values.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/***
 * monthly leaves model
 */
data class MonthLeaves(
        val month: String = "",
        val leaves: List<Leave> = listOf()
) {

    class TestBuilder {
        companion object {

            /**
             * Takes the leaves from Leave.TestBuilder.buildList(), so every sample month has the
             * same leaves whatever name is given.
             */
            fun buildMonth(name: String) = MonthLeaves(name, Leave.TestBuilder.buildList())
            fun buildList() = listOf(buildMonth("January"))

        }
    }

    class Builder : IBuilder<MonthLeaves> {

        private var month: String = ""
        private var leaves: List<Leave> = listOf()

        fun month(month: String) = apply { this.month = month }
        fun leaves(leaves: List<Leave>) = apply { this.leaves = leaves }

        override fun build(): MonthLeaves {
            return MonthLeaves(
                    month,
                    leaves
            )
        }

    }

}
