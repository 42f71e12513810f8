/*
 * Gson maps one page of conversation messages, together with its paging figures (current and last
 * page, page size, item range and total), onto this class; the messages themselves sit under the
 * JSON key "data".
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so any key missing from the JSON leaves its field null.
 */
data class ConversationMessagesRemoteResponse(
    @SerializedName("current_page")
    var currentPage: Int?,
    @SerializedName("data")
    var conversationMessagesData: ConversationMessagesDataRemote?,
    @SerializedName("from")
    var from: Int?,
    @SerializedName("last_page")
    var lastPage: Int?,
    @SerializedName("per_page")
    var perPage: Int?,
    @SerializedName("to")
    var to: Int?,
    @SerializedName("total")
    var total: Int?
)
