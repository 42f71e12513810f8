/*
 * Gson-mapped page of taggable children: ChildTagItemModelRemote items plus pagination metadata.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Page numbers and counts are held as strings, so callers must parse them; fields are var and can
 * change after parsing.
 */
data class TagableChildrenPage(
    @SerializedName("data") var data: List<ChildTagItemModelRemote>? = emptyList(),
    @SerializedName("current_page") var currentPage: String? = "0",
    @SerializedName("first_page_url") var firstPageUrl: String? = "",
    @SerializedName("from") var from: String? = "0",
    @SerializedName("last_page") var lastPage: String? = "0",
    @SerializedName("path") var path: String? = "",
    @SerializedName("per_page") var perPage: String? = "",
    @SerializedName("to") var to: String? = "",
    @SerializedName("total") var total: String? = ""
)
