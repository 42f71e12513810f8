/*
 * Holds what a development progress report table needs: category and subcategory headers, a list
 * of child row models, a nested list of cell values, and optional pagination metadata. Every list
 * defaults to empty and the metadata defaults to null, so a table can be built empty. The nested
 * Builder gathers the values through chained setters, and build() copies them into a new instance.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class DevelopmentProgressReportTableData(
    val categoryHeadersList: List<ReportCategory> = emptyList(),
    val subCategoryHeadersList: List<ReportSubcategory> = emptyList(),

    val childrenList: List<ChildReportModel> = emptyList(),
    val childSubcategoryValues: List<List<ReportsTableCellData>> = emptyList(),

    val paginationMeta: MetaModel? = null
) {

    class Builder :
        IBuilder<DevelopmentProgressReportTableData> {

        var paginationMeta: MetaModel? = null

        var categoryHeadersList: List<ReportCategory> = emptyList()
        var subCategoryHeadersList: List<ReportSubcategory> = emptyList()
        var childList: List<ChildReportModel> = emptyList()
        var childSubcategoryValues: List<List<ReportsTableCellData>> = emptyList()

        fun categoryHeadersList(categoryHeadersList: List<ReportCategory>) =
            apply { this.categoryHeadersList = categoryHeadersList }

        fun subCategoryHeadersList(subCategoryHeadersList: List<ReportSubcategory>) =
            apply { this.subCategoryHeadersList = subCategoryHeadersList }

        /**
         * Stored in the builder as childList, which build() passes on as childrenList.
         */
        fun childrenList(childList: List<ChildReportModel>) =
            apply { this.childList = childList }

        fun childSubcategoryValues(childSubcategoryValues: List<List<ReportsTableCellData>>) =
            apply { this.childSubcategoryValues = childSubcategoryValues }

        fun paginationMeta(paginationMeta: MetaModel?) = apply { this.paginationMeta = paginationMeta }

        /**
         * Each call builds a new instance from the current fields, so the builder can be called
         * again; setting a field later does not change results already built.
         */
        override fun build() = DevelopmentProgressReportTableData(
            categoryHeadersList = categoryHeadersList,
            subCategoryHeadersList = subCategoryHeadersList,
            childrenList = childList,
            childSubcategoryValues = childSubcategoryValues,
            paginationMeta = paginationMeta
        )
    }
}
