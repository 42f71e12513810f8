package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * @property isShared whether the document sharing has been approved
 */
data class DocumentSharingAuthResponse(
    @SerializedName("is_shared")
    var isShared: Boolean? = false
)
