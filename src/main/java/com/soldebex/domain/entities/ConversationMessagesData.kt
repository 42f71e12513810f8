/*
 * Wraps a nullable list of MessagePacakge entries, so null and empty stay distinct.
 */
package com.soldebex.domain.entities

data class ConversationMessagesData(
    var messagesPackages: List<MessagePacakge>?
)
