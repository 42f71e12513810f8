/*
 * Gson shape of a list document reply, with its url and file name, each nullable.
 */
package eu.soldebex.data.lists

import com.google.gson.annotations.SerializedName

data class InstitutionListsDocumentRemote(
    @SerializedName("url") val url: String? = null,
    @SerializedName("file_name") val fileName: String? = null
)
