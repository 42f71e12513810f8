/*
 * Converts a remote DocumentsResponse into a domain FoldersDocumentsModel. It hands the documents
 * list and the folders list to two constructor-injected element mappers and collects the results
 * through the model's builder.
 */
package eu.soldebex.data.documents.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import eu.soldebex.data.entities.DocumentsResponse
import eu.soldebex.data.entities.InstitutionDocumentRemote
import eu.soldebex.data.entities.InstitutionFolderRemote

class FoldersDocumentsRemoteModelMapper(
    private val institutionDocumentsRemoteModelMapper: ModelMapper<InstitutionDocumentRemote, InstitutionDocument>,
    private val institutionFolderRemoteModelMapper: ModelMapper<InstitutionFolderRemote, InstitutionFolder>
) : ModelMapper<DocumentsResponse, FoldersDocumentsModel> {
    override fun mapTo(to: FoldersDocumentsModel): DocumentsResponse {
        TODO("not implemented")
    }

    /**
     * A null documents or folders list in the response becomes an empty list, so this path never
     * puts null collections into the model; for example, a response with two folders and null
     * documents yields two mapped folders and zero documents.
     */
    override fun mapFrom(from: DocumentsResponse): FoldersDocumentsModel {
        return FoldersDocumentsModel.Builder()
            .institutionDocuments(
                from.institutionDocumentsRemote?.mapFromWith(institutionDocumentsRemoteModelMapper)
                    ?: emptyList()
            )
            .institutionFolders(
                from.institutionFoldersRemote?.mapFromWith(institutionFolderRemoteModelMapper)
                    ?: emptyList()
            )
            .build()
    }
}
