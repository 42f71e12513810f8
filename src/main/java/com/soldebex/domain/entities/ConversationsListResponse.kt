/*
 * Holds one page of a paged conversation list, with page links, item range, totals and unread
 * count; the list and both counts default to empty or zero.
 */
package com.soldebex.domain.entities

data class ConversationsListResponse(
    var currentPage: Int?,
    var conversationList: List<Conversation> = listOf(),
    var firstPageUrl: String?,
    var from: Int?,
    var lastPage: Int?,
    var lastPageUrl: String?,
    var nextPageUrl: Any?,
    var path: String?,
    var perPage: Int?,
    var prevPageUrl: Any?,
    var to: Int?,
    var total: Int=0,
    var totalUnReadMessage: Int=0
)
