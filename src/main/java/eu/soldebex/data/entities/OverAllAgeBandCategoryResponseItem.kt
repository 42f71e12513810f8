/*
 * Gson model of one category in the overall age band details, holding its id and sub-category
 * entries.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class OverAllAgeBandCategoryResponseItem(
    @SerializedName("id") val id: String? = "",
    @SerializedName("sub_categories") val subCategories: List<OverAllAgeBandSubCategoryResponseItem>? = emptyList()
)
