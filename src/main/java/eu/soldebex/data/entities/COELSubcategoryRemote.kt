/*
 * A COEL subcategory with its abbreviation, color and groups of links; hasExamples is a server
 * flag that is false when missing.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class COELSubcategoryRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("abbreviation") val abbreviation: String? = "",
    @SerializedName("color") val color: String? = "",
    @SerializedName("groups") val groups: List<COELGroupRemote>? = emptyList(),
    @SerializedName("has_examples") val hasExamples: Boolean? = false
)
