package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * An attachment as sent to or received from the server. Endpoints name the same values
 * differently (name or title, url or file, fileType or type), so each key has its own field and
 * unused ones stay null.
 */
data class MediaModelRemote(
    val id: String? = null,
    val name: String? = null,
    val title: String? = null,
    val url: String? = null,
    val file: String? = null,
    @SerializedName("file_type") val fileType: String? = null,
    val type: String? = null,
    val icon: String? = null,
    @SerializedName("mime_type") val mimeType: String? = null,
    val thumbnail: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("file_size") val fileSize: String? = null,
    @SerializedName("pages_count") val pagesCount: Int? = null
) {
    companion object {
        const val FILE_TYPE_IMAGE = "photo"
        const val FILE_TYPE_VIDEO = "video"
        const val FILE_TYPE_DOCUMENT = "document"
    }
}
