/*
 * Page of comments with a load_more value that is kept as a string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class LatestCommentsRemote(
    @SerializedName("data") val data: List<CommentModelRemote>? = emptyList(),
    @SerializedName("load_more") val loadMore: String? = ""
)
