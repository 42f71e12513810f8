/*
 * Staff recipient with a role and a nullable reference to a class recipient.
 */
package com.soldebex.domain.messaging.new_message.entities

data class MessagingStaffRecipientModel(
    val id: Int,
    val userID: Int,
    val name: String,
    val avatar: String,
    val classModel: MessagingClassRecipientModel?,
    val role: String,
)
