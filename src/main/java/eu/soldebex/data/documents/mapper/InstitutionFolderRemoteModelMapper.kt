/*
 * Converts institution folders between the API shape and the domain entity field by field,
 * including counts of child folders and documents. Going out, values are copied unchanged, so
 * nulls read earlier come back as "" or 0.
 */
package eu.soldebex.data.documents.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstitutionFolder
import eu.soldebex.data.entities.InstitutionFolderRemote

/**
 * Null remote fields become empty strings and zero counts.
 */
class InstitutionFolderRemoteModelMapper : ModelMapper<InstitutionFolderRemote, InstitutionFolder> {

    /**
     * A folder whose numberOfFolders and numberOfDocuments are both null maps to 0 and 0, the same
     * as a folder reported empty.
     */
    override fun mapFrom(from: InstitutionFolderRemote): InstitutionFolder =
        InstitutionFolder(
            id = from.id ?: "",
            folderName = from.folderName ?: "",
            folderCreationDate = from.folderCreationDate ?: "",
            numberOfFolders = from.numberOfFolders ?: 0,
            numberOfDocuments = from.numberOfDocuments ?: 0,
            sharingLevel = from.sharingLevel ?: "",
            recipientsCount = from.recipientsCount ?: 0,
            createdBy = from.createdBy ?: ""
        )

    /**
     * Mapping to the remote shape never yields null fields.
     */
    override fun mapTo(to: InstitutionFolder): InstitutionFolderRemote =
        InstitutionFolderRemote(
            id = to.id,
            folderName = to.folderName,
            folderCreationDate = to.folderCreationDate,
            numberOfFolders = to.numberOfFolders,
            numberOfDocuments = to.numberOfDocuments,
            sharingLevel = to.sharingLevel,
            recipientsCount = to.recipientsCount,
            createdBy = to.createdBy
        )
}
