/*
 * Maps a JSON document record onto a mutable object through Gson field names, renaming keys such
 * as path to documentUrl and creator to createdBy; a nested builder makes fixed sample instances.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstitutionDocumentRemote(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("name")
    var documentName: String? = "",
    @SerializedName("path")
    var documentUrl: String? = "",
    @SerializedName("mime_type")
    var documentMimeType: String? = "",
    @SerializedName("created_at")
    var documentCreationDate: String? = "",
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
             * Builds a sample PDF document; sharingLevel, recipientsCount and createdBy keep their
             * defaults of empty string, 0 and empty string.
             */
            fun buildInstitutionDocumentRemote() = InstitutionDocumentRemote(
                id = "1",
                documentName = "Document name",
                documentUrl = "https://files.example/seed-documents/pdf_1.pdf",
                documentMimeType = "application/pdf",
                documentCreationDate = "02/08/2018 00:00:00"
            )

            /**
             * Wraps one freshly built sample document in a single-element list, so each call
             * returns a new instance.
             */
            fun buildList(): List<InstitutionDocumentRemote> = listOf(buildInstitutionDocumentRemote())
        }
    }
}
