/*
 * A group of program links under one header, inside a COEL subcategory.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class COELGroupRemote(
    @SerializedName("header") val header: String? = "",
    @SerializedName("links") val links: List<ProgramGroupLinkRemote>? = emptyList()
)
