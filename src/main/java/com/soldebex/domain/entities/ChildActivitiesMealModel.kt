/*
 * Holds a named meal with its sub-meals and renders it as text; the nested Builder collects values
 * through chained setters and passes them to the constructor in build().
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import eu.soldebex.core.domain.lang.toCommaSeparated

class ChildActivitiesMealModel(
    var id: String = "",
    var name: String = "",
    var levelText: String = "",
    var subMeals: List<ChildActivitiesSubMealModel> = listOf()
) {
    /**
     * Returns only the name when subMeals is empty, so no colon is left behind. For example,
     * "Lunch" with no sub-meals gives "Lunch"; otherwise the name and a colon come before the text
     * that toCommaSeparated produces for the list.
     */
    override fun toString(): String {
        return if (subMeals.isNotEmpty()) {
            "$name: ${subMeals.toCommaSeparated()}"
        } else {
            name
        }
    }

    /**
     * Fields left unset keep the same defaults the constructor uses, and the built model holds the
     * same list object that was passed to subMeals().
     */
    class Builder : IBuilder<ChildActivitiesMealModel> {
        private var id: String = ""
        private var name: String = ""
        private var levelText: String = ""
        private var subMeals: List<ChildActivitiesSubMealModel> = listOf()

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun levelText(levelText: String) = apply { this.levelText = levelText }
        fun subMeals(subMeals: List<ChildActivitiesSubMealModel>) = apply { this.subMeals = subMeals }

        override fun build(): ChildActivitiesMealModel {
            return ChildActivitiesMealModel(
                id = id,
                name = name,
                levelText = levelText,
                subMeals = subMeals
            )
        }
    }
}
