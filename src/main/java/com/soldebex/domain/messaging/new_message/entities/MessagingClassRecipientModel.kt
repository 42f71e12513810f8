/*
 * Class recipient nesting child recipients; children is mutable, nullable and starts empty.
 */
package com.soldebex.domain.messaging.new_message.entities

data class MessagingClassRecipientModel(
    val id: Int,
    val name: String,
    val avatar: String,
    var children: List<MessagingChildRecipientModel>? = emptyList(),
)
