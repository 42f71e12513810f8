/*
 * Result of a file upload: file name, MIME type, page count and file size as a string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UploadVideoResponse(
    @SerializedName("file_name") val fileName: String? = "",
    @SerializedName("mime_type") val mimeType: String? = "",
    @SerializedName("pages_count") val pagesCount: Int? = 0,
    @SerializedName("file_size") val fileSize: String? = ""
)
