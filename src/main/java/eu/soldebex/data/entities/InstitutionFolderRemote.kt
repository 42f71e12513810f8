/*
 * Maps a JSON folder record onto a mutable object through Gson field names, including counts of
 * child folders and documents; a nested builder makes fixed sample instances.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstitutionFolderRemote(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("name")
    var folderName: String? = "",
    @SerializedName("created_at")
    var folderCreationDate: String? = "",
    @SerializedName("number_of_folders")
    var numberOfFolders: Int? = 0,
    @SerializedName("number_of_documents")
    var numberOfDocuments: Int? = 0,
    @SerializedName("sharing_level")
    var sharingLevel: String? = "",
    @SerializedName("recipients_count")
    var recipientsCount: Int? = 0,
    @SerializedName("creator")
    var createdBy: String? = ""
) {
    class TestBuilder {
        companion object {

            /**
             * Builds a sample folder reporting one subfolder and one document; sharingLevel,
             * recipientsCount and createdBy keep their defaults.
             */
            fun buildInstitutionFolderRemote() = InstitutionFolderRemote(
                id = "1",
                folderName = "Folder 1",
                folderCreationDate = "02/08/2018 00:00:00",
                numberOfFolders = 1,
                numberOfDocuments = 1
            )

            /**
             * Wraps one newly built sample folder in a single-element list.
             */
            fun buildList(): List<InstitutionFolderRemote> = listOf(buildInstitutionFolderRemote())
        }
    }
}
