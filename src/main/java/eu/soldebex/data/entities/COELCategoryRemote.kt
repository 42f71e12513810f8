/*
 * One category of a COELProgramRemote, with its abbreviation, color, note and nested
 * subcategories; the lists default to empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class COELCategoryRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("abbreviation") val abbreviation: String? = "",
    @SerializedName("color") val color: String? = "",
    @SerializedName("sub_categories") val subCategories: List<COELSubcategoryRemote>? = emptyList(),
    @SerializedName("note") val note: String? = ""
)
