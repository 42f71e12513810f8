package com.soldebex.domain.entities

/**
 * One page of a conversation's media or documents, grouped by month.
 */
data class ConversationMediaDocs(
    val currentPage: Int = 1,
    val totalPages: Int = 1,
    val monthlyMediaDocs: List<ConversationMonthlyMediaDocs> = listOf()
)
