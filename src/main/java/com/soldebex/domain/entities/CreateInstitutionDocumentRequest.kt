package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * Body for adding an uploaded file to a folder; url is the name the upload returned.
 */
data class CreateInstitutionDocumentRequest(
    @SerializedName("name") val name: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("mime_type") val mimeType: String = "",
    @SerializedName("parent_id") val parentID: String = ""
)
