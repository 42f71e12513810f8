package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One page of conversations with its paging values and the user's unread total.
 */
class ConversationsListRemoteResponse(
    @SerializedName("current_page") val currentPage: Int? = null,
    @SerializedName("data") val data: List<ConversationRemote>? = emptyList(),
    @SerializedName("first_page_url") val firstPageUrl: String? = null,
    @SerializedName("from") val from: Int? = null,
    @SerializedName("last_page") val lastPage: Int? = null,
    @SerializedName("last_page_url") val lastPageUrl: String? = null,
    @SerializedName("next_page_url") val nextPageUrl: String? = null,
    @SerializedName("path") val path: String? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    @SerializedName("prev_page_url") val prevPageUrl: String? = null,
    @SerializedName("to") val to: Int? = null,
    @SerializedName("total") val total: Int? = 0,
    @SerializedName("total_unread_messages") val totalUnReadMessage: Int? = 0
)
