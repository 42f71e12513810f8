/*
 * Immutable contact recipient carrying both its own id and a separate userID.
 */
package com.soldebex.domain.messaging.new_message.entities

data class MessagingContactRecipientModel(
    val id: Int,
    val userID: Int,
    val name: String,
    val avatar: String,
    val childAvatar: String,
    val relation: String,
)
