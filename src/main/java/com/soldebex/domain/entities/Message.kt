/*
 * Holds one chat message: text, time, sender, delivery, seen and deleted flags, and optional
 * attachments.
 */
package com.soldebex.domain.entities

data class Message(

    var id: String? = "",

    var text: String,

    var time: String,

    var user: User,

    var tempId: String? = "",

    var isDeleted: Boolean,

    var isDelivered: Boolean,

    var isSeen: Boolean,

    var attachmentsList: List<MediaModel>?

    ) {
}
