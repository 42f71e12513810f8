/*
 * Gson request body giving a document a new name together with its parent id.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RenameInstitutionDocumentRequest(
        @SerializedName("name")
        var name: String,
        @SerializedName("parent_id")
        var parentID: String
)
