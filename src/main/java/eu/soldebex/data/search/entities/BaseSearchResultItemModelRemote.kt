package eu.soldebex.data.search.entities

import com.google.gson.annotations.SerializedName

/**
 * One page of results of one kind; data is a var so the data source can filter it in place.
 */
data class BaseSearchResultItemModelRemote<T>(
    @SerializedName("total") val total: Int? = null,
    @SerializedName("data") var data: List<T>? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    @SerializedName("total_pages") val totalPages: Int? = null,
    @SerializedName("current_page") val currentPage: Int? = null
)
