package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * One page of a folder's content. paginationMeta is set after building, by the data source that
 * reads the response meta.
 */
data class FoldersDocumentsModel(
    val institutionDocuments: List<InstitutionDocument> = emptyList(),
    val institutionFolders: List<InstitutionFolder> = emptyList(),
    var paginationMeta: PaginationMeta? = null
) {

    class Builder : IBuilder<FoldersDocumentsModel> {
        private var institutionDocuments: List<InstitutionDocument> = emptyList()
        private var institutionFolders: List<InstitutionFolder> = emptyList()

        fun institutionDocuments(institutionDocuments: List<InstitutionDocument>) =
            apply { this.institutionDocuments = institutionDocuments }
        fun institutionFolders(institutionFolders: List<InstitutionFolder>) =
            apply { this.institutionFolders = institutionFolders }

        override fun build() = FoldersDocumentsModel(institutionDocuments, institutionFolders)
    }
}
