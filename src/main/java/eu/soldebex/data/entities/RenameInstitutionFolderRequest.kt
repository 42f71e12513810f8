/*
 * Gson request body with a new folder name and the parent id, the same shape as the document
 * rename.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RenameInstitutionFolderRequest(
        @SerializedName("name")
        var name: String,
        @SerializedName("parent_id")
        var parentID: String
)
