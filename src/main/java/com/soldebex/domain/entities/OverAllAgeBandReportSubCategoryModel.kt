/*
 * Holds one subcategory of the overall age band report as an id plus its history entries. The
 * nested Builder collects the same two values, and build creates the immutable model from them.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class OverAllAgeBandReportSubCategoryModel(
    val id: String = "",
    val history: List<OverAllAgeBandReportHistoryModel> = emptyList()
) {

    class Builder : IBuilder<OverAllAgeBandReportSubCategoryModel> {
        private var id: String = ""
        private var history: List<OverAllAgeBandReportHistoryModel> = emptyList()

        fun id(id: String) = apply { this.id = id }
        fun history(history: List<OverAllAgeBandReportHistoryModel>) = apply { this.history = history }

        override fun build() = OverAllAgeBandReportSubCategoryModel(id, history)
    }
}
