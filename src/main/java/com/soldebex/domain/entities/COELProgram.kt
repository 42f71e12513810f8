/*
 * Wraps a list of categories, with a chained Builder that defaults to an empty list; unlike the
 * category and group types, it is not Parcelable.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class COELProgram(
    val categories: List<COELCategory> = listOf()
) {
    class Builder : IBuilder<COELProgram> {
        private var categories: List<COELCategory> = listOf()

        fun categories(categories: List<COELCategory>): Builder {
            this.categories = categories
            return this
        }

        override fun build(): COELProgram = COELProgram(categories)
    }
}
