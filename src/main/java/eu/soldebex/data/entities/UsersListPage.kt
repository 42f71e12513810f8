/*
 * Holds one page of a paged user list as Gson reads it from JSON: the users go in data, and the
 * paging figures stay as strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON keeps its default here, while an explicit JSON null becomes null,
 * which the nullable types allow.
 */
data class UsersListPage(
        @SerializedName("data") var data: List<UserModelRemote>? = emptyList(),
        @SerializedName("current_page") var currentPage: String? = "",
        @SerializedName("first_page_url") var firstPageUrl: String? = "",
        @SerializedName("from") var from: String? = "",
        @SerializedName("last_page") var lastPage: String? = "",
        @SerializedName("path") var path: String? = "",
        @SerializedName("per_page") var perPage: String? = "",
        @SerializedName("to") var to: String? = "",
        @SerializedName("total") var total: String? = ""
)
