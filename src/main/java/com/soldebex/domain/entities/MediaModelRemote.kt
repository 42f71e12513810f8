package com.soldebex.domain.entities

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
    val fileType: String? = null,
    val type: String? = null,
    val icon: String? = null,
    val mimeType: String? = null,
    val thumbnail: String? = null,
    val thumbnailUrl: String? = null,
    val fileSize: String? = null,
    val pagesCount: Int? = null
) {
    companion object {
        const val FILE_TYPE_IMAGE = "photo"
        const val FILE_TYPE_VIDEO = "video"
        const val FILE_TYPE_DOCUMENT = "document"
    }
}
