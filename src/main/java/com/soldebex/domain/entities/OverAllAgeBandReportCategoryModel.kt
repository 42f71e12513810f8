/*
 * A report category identified by id, with its list of subcategory models, built either directly
 * or through a chained Builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class OverAllAgeBandReportCategoryModel(
    val id: String = "",
    val subCategories: List<OverAllAgeBandReportSubCategoryModel> = emptyList()
) {

    class Builder : IBuilder<OverAllAgeBandReportCategoryModel> {
        private var id: String = ""
        private var subCategories: List<OverAllAgeBandReportSubCategoryModel> = emptyList()

        fun id(id: String) = apply { this.id = id }
        fun subCategories(subCategories: List<OverAllAgeBandReportSubCategoryModel>) =
            apply { this.subCategories = subCategories }

        /**
         * If nothing is set, the id and the subcategory list are both empty; a list that is passed
         * in is stored as given.
         */
        override fun build() = OverAllAgeBandReportCategoryModel(id, subCategories)
    }
}
