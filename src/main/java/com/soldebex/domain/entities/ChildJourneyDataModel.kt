/*
 * One page of a child's journey items with the two-year check. Builder mirrors the four fields and
 * their defaults, with both page numbers starting at 1, and build passes them in constructor
 * order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * One page of a child's journey; currentPage and lastPage start at 1.
 */
data class ChildJourneyDataModel(
    val childJourneyModelList: List<ChildJourneyModel> = listOf(),
    val twoYearsCheck: TwoYearsCheck = TwoYearsCheck(),
    val lastPage: Int = 1,
    val currentPage: Int = 1
) {

    class Builder : IBuilder<ChildJourneyDataModel> {
        private var childJourneyModelList: List<ChildJourneyModel> = listOf()
        private var twoYearsCheck: TwoYearsCheck = TwoYearsCheck()
        private var lastPage: Int = 1
        private var currentPage: Int = 1

        fun childJourneyModelList(childJourneyModelList: List<ChildJourneyModel>) =
            apply { this.childJourneyModelList = childJourneyModelList }
        /**
         * Named TwoYearsCheck, the same as its parameter type; it sets twoYearsCheck and returns
         * the builder.
         */
        fun TwoYearsCheck(twoYearsCheck: TwoYearsCheck) = apply { this.twoYearsCheck = twoYearsCheck }
        fun lastPage(lastPage: Int) = apply { this.lastPage = lastPage }
        fun currentPage(currentPage: Int) = apply { this.currentPage = currentPage }

        /**
         * lastPage and currentPage are both Ints, so their order here must match the
         * constructor's.
         */
        override fun build() = ChildJourneyDataModel(childJourneyModelList, twoYearsCheck, lastPage, currentPage)
    }
}
