/*
 * One page of comments. The paging values are strings; Gson reads JSON numbers into them as their
 * text.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CommentsPageRemote(
    @SerializedName("data") val data: List<CommentModelRemote>? = emptyList(),
    @SerializedName("current_page") val currentPage: String? = "",
    @SerializedName("per_page") val perPage: String? = "",
    @SerializedName("last_page") val lastPage: String? = "",
    @SerializedName("total") val total: String? = ""
)
