/*
 * Result of a photo upload: the photo string and its MIME type.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UploadPhotoResponse(
    @SerializedName("photo") val photo: String? = "",
    @SerializedName("mime_type") val mimeType: String? = ""
)
