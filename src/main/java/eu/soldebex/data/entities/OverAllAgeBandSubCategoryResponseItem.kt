/*
 * Gson model of a sub-category by id with its history entries, so the tree reads details,
 * categories, sub-categories, history.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class OverAllAgeBandSubCategoryResponseItem(
    @SerializedName("id") val id: String? = "",
    @SerializedName("history") val history: List<OverAllAgeBandSubCategoryHistoryResponseItem>? = emptyList()
)
