/*
 * Pairs a folder name with its parent's id for Gson serialization.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CreateInstitutionFolderRequest(
        @SerializedName("name")
        var name: String,
        @SerializedName("parent_id")
        var parentID: String
)
