/*
 * Wraps a list of YearLeavesView values, set either through a chaining Builder whose list defaults
 * to empty or through TestBuilder.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Model for a child's leaves, grouped by year
 */
data class ChildLeavesView(
    var years: List<YearLeavesView> = emptyList(),
 ) {
    class Builder : IBuilder<ChildLeavesView> {
        private var years: List<YearLeavesView> = emptyList()
        fun years(years: List<YearLeavesView>): Builder = apply { this.years = years }
        /**
         * Each call creates a new instance from the Builder's current years list.
         */
        override fun build() =
            ChildLeavesView(
                years = years,
            )
    }

    class TestBuilder {
        companion object {
            /**
             * Builds a sample instance whose years come from
             * YearLeavesView.TestBuilder.buildList(2).
             */
            fun buildChildLeaves() =
                Builder()
                    .years(YearLeavesView.TestBuilder.buildList(2))
                    .build()
        }
    }
}
