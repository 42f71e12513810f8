/*
 * Child recipient value that nests its contact recipients as a list.
 */
package com.soldebex.domain.messaging.new_message.entities

data class MessagingChildRecipientModel(
    val id: Int,
    val name: String,
    val avatar: String,
    val contactsList: List<MessagingContactRecipientModel>,
)
