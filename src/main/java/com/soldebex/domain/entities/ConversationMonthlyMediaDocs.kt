/*
 * One month's group of a conversation's media, keyed by its date string.
 */
package com.soldebex.domain.entities

data class ConversationMonthlyMediaDocs(
    val date: String = "",
    val mediaList: List<MediaModel> = listOf()
)
