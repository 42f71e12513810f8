/*
 * Builds the folder row shown in a documents list from an InstitutionFolder, in one direction
 * only. Every result gets type "folder" and starts unselected.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.InstitutionFolder

class FoldersViewModelMapper : ModelMapper<InstitutionFolder, FoldersDocumentModelView> {
    override fun mapTo(to: FoldersDocumentModelView): InstitutionFolder = TODO("not implemented")

    /**
     * hasContent is true when the folder holds at least one document or one subfolder, and false
     * when both counts are zero.
     */
    override fun mapFrom(from: InstitutionFolder): FoldersDocumentModelView =
            FoldersDocumentModelView.Builder()
                    .id(from.id)
                    .name(from.folderName)
                    .creationDate(from.folderCreationDate)
                    .type("folder")
                    .isSelected(false)
                    .hasContent(from.numberOfDocuments > 0 || from.numberOfFolders > 0)
                    .sharingLevel(mapSharingLevel(from.sharingLevel))
                    .recipientsCount(from.recipientsCount)
                    .creator(from.createdBy)
                    .build()

    /**
     * Only the exact, case-sensitive string "has_ownership" maps to HAS_OWNERSHIP. Any other
     * value, including an empty one, falls back to VIEW_ONLY.
     */
    private fun mapSharingLevel(sharingLevel: String): FoldersDocumentModelView.SharingLevel =
            if (sharingLevel == "has_ownership")
                FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
            else {
                FoldersDocumentModelView.SharingLevel.VIEW_ONLY
            }

}
