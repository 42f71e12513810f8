/*
 * Converts institution documents between the API shape and the domain entity field by field, with
 * the same field set on both sides. Going out, every domain value is copied as is. A null that
 * came in therefore goes back as "" or 0, and the two can no longer be told apart.
 */
package eu.soldebex.data.documents.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstitutionDocument
import eu.soldebex.data.entities.InstitutionDocumentRemote

/**
 * Null remote fields become empty strings and zero.
 */
class InstitutionDocumentRemoteModelMapper : ModelMapper<InstitutionDocumentRemote, InstitutionDocument> {

    /**
     * For example, a remote document with recipientsCount and createdBy both null maps to
     * recipientsCount 0 and createdBy "".
     */
    override fun mapFrom(from: InstitutionDocumentRemote): InstitutionDocument =
        InstitutionDocument(
            id = from.id ?: "",
            documentName = from.documentName ?: "",
            documentUrl = from.documentUrl ?: "",
            documentMimeType = from.documentMimeType ?: "",
            documentCreationDate = from.documentCreationDate ?: "",
            sharingLevel = from.sharingLevel ?: "",
            recipientsCount = from.recipientsCount ?: 0,
            createdBy = from.createdBy ?: ""
        )

    override fun mapTo(to: InstitutionDocument): InstitutionDocumentRemote =
        InstitutionDocumentRemote(
            id = to.id,
            documentName = to.documentName,
            documentUrl = to.documentUrl,
            documentMimeType = to.documentMimeType,
            documentCreationDate = to.documentCreationDate,
            sharingLevel = to.sharingLevel,
            recipientsCount = to.recipientsCount,
            createdBy = to.createdBy
        )
}
