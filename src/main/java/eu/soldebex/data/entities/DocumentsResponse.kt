/*
 * Holds the folder and document lists that Gson reads from the "folders" and "documents" keys, and
 * a Builder that sets each list and builds the response. Its companion object fills both lists
 * from the TestBuilder lists of the remote folder and document types.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Both properties are nullable and mutable, so readers must handle a null list, even though the
 * Builder always supplies at least an empty one.
 */
data class DocumentsResponse(
    @SerializedName("folders")
    var institutionFoldersRemote: List<InstitutionFolderRemote>?,
    @SerializedName("documents")
    var institutionDocumentsRemote: List<InstitutionDocumentRemote>?
) {
    class Builder : IBuilder<DocumentsResponse> {
        private var institutionFolders: List<InstitutionFolderRemote> = emptyList()
        private var institutionDocuments: List<InstitutionDocumentRemote> = emptyList()

        fun institutionFolders(institutionFolders: List<InstitutionFolderRemote>) =
            apply { this.institutionFolders = institutionFolders }

        fun institutionDocuments(institutionDocuments: List<InstitutionDocumentRemote>) =
            apply { this.institutionDocuments = institutionDocuments }

        override fun build(): DocumentsResponse = DocumentsResponse(
            institutionFoldersRemote = institutionFolders,
            institutionDocumentsRemote = institutionDocuments
        )

        companion object {
            fun buildDocumentFoldersRemoteModel() = Builder()
                .institutionDocuments(InstitutionDocumentRemote.TestBuilder.buildList())
                .institutionFolders(InstitutionFolderRemote.TestBuilder.buildList())
                .build()
        }
    }
}
