/*
 * Holds one page of activities together with its pagination meta, plus a builder; both fields
 * default to empty values.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ActivitiesModel(
    val activitiesList: List<ActivitiesItemModel> = listOf(),
    val paginationMeta: PaginationMeta = PaginationMeta()
) {

    /**
     * The builder starts from the same defaults as the constructor, so calling build() with no
     * setters gives those defaults.
     */
    class Builder : IBuilder<ActivitiesModel> {
        private var activitiesList: List<ActivitiesItemModel> = listOf()
        private var paginationMeta: PaginationMeta = PaginationMeta()

        /**
         * Each setter returns the builder itself through apply, so calls can be chained.
         */
        fun activitiesList(activitiesList: List<ActivitiesItemModel>) = apply { this.activitiesList = activitiesList }
        fun paginationMeta(paginationMeta: PaginationMeta) = apply { this.paginationMeta = paginationMeta }

        override fun build(): ActivitiesModel = ActivitiesModel(activitiesList, paginationMeta)
    }
}
