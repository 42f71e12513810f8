/*
 * Immutable value for a channel recipient: display fields, a member count, and flags for staff and
 * children.
 */
package com.soldebex.domain.messaging.new_message.entities

data class MessagingChannelRecipientModel(
    val id: Int,
    val name: String,
    val image: String,
    val type: String,
    val recipientType: String,
    val description: String,
    val membersCount: Int,
    val contain: String,
    val containStaff: Boolean,
    val containChild: Boolean
)
