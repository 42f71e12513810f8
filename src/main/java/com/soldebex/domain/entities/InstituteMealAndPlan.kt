/*
 * Holds two lists of InstituteMeal, one for meals and one for the meal plan, together with a
 * Builder that collects both lists and passes them to the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InstituteMealAndPlan(
    val instituteMealList: List<InstituteMeal> = emptyList(),
    val instituteMealPlanList: List<InstituteMeal> = emptyList()
) {

    class Builder : IBuilder<InstituteMealAndPlan> {
        private var instituteMealList: List<InstituteMeal> = emptyList()
        private var instituteMealPlanList: List<InstituteMeal> = emptyList()

        fun instituteMealList(instituteMealList: List<InstituteMeal>) =
            apply { this.instituteMealList = instituteMealList }
        fun instituteMealPlanList(instituteMealPlanList: List<InstituteMeal>) =
            apply { this.instituteMealPlanList = instituteMealPlanList }

        /**
         * A list that was never set reaches the model as an empty list, not null.
         */
        override fun build() = InstituteMealAndPlan(instituteMealList, instituteMealPlanList)
    }
}
