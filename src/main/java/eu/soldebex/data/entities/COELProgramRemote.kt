/*
 * Root of the COEL tree: categories, then subcategories, then groups of links.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class COELProgramRemote(
    @SerializedName("categories") val categories: List<COELCategoryRemote>? = emptyList()
)
