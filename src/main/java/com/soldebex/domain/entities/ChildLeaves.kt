/*
 * Wraps a list of YearLeaves, built through the nested Builder, while TestBuilder supplies a
 * ready-made instance for tests.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChildLeaves (
    val years: List<YearLeaves> = emptyList()
) {

    class Builder: IBuilder<ChildLeaves> {

        private var years: List<YearLeaves> = emptyList()
        fun years(years: List<YearLeaves>) = apply { this.years = years }

        override fun build(): ChildLeaves =
            ChildLeaves(years)

    }

    class TestBuilder {

        companion object {

            /**
             * Runs the regular Builder with whatever YearLeaves.TestBuilder.buildList(1) returns.
             */
            fun buildChilcLeaves() = Builder()
                .years(YearLeaves.TestBuilder.buildList(1))
                .build()

        }

    }

}
