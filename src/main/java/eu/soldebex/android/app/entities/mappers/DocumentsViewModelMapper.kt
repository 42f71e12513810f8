/*
 * Turns an institution document into a folder-listing view entry. It copies the identity,
 * metadata, recipient count and creator, and fixes the listing-only fields: type is the literal
 * "document", and every entry starts unselected and with hasContent false. Sharing level is the
 * only translated field.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.InstitutionDocument

class DocumentsViewModelMapper : ModelMapper<InstitutionDocument, FoldersDocumentModelView> {
    override fun mapFrom(from: InstitutionDocument): FoldersDocumentModelView {
        return FoldersDocumentModelView.Builder()
            .id(from.id)
            .name(from.documentName)
            .creationDate(from.documentCreationDate)
            .documentMimeType(from.documentMimeType)
            .documentUrl(from.documentUrl)
            .type("document")
            .isSelected(false)
            .hasContent(false)
            .sharingLevel(from.sharingLevel.mapSharingLevel())
            .recipientsCount(from.recipientsCount)
            .creator(from.createdBy)
            .build()
    }

    override fun mapTo(to: FoldersDocumentModelView): InstitutionDocument {
        TODO("not implemented")
    }

    /**
     * Only the exact string "has_ownership" grants HAS_OWNERSHIP. Any other value, including
     * "Has_Ownership" or "", maps to VIEW_ONLY.
     */
    private fun String.mapSharingLevel(): FoldersDocumentModelView.SharingLevel {
        return if (this == "has_ownership") {
            FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
        } else {
            FoldersDocumentModelView.SharingLevel.VIEW_ONLY
        }
    }

}
