/*
 * Gson request body that shares the given file and folder ids with recipients, each recipient
 * carrying its own sharing level.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ShareInstitutionDocumentRequest(
    @SerializedName("files") val files: List<String>,
    @SerializedName("folders") val folders: List<String>,
    @SerializedName("recipients") val recipients: List<ShareRecipientRemoteItem>
)
