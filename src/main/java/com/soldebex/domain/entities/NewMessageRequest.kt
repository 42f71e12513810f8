/*
 * Carries a new message: its institution, text, group flag, recipient ids and optional
 * attachments. The nested Builder sets each field through a chained call that returns the builder,
 * and build() passes the fields in constructor order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class NewMessageRequest(
    val instituteId: String,
    val message: String,
    val isGroup: Boolean,
    val recipients: List<String>,
    val attachments: List<Attachment>? = listOf()
) {
    class Builder : IBuilder<NewMessageRequest> {
        private var isGroup: Boolean = false
        private var instituteId: String = ""
        private var message: String = ""
        private var recipients: List<String> = listOf()
        private var attachments: List<Attachment> = listOf()

        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        fun message(message: String) = apply { this.message = message }
        fun isGroup(isGroup: Boolean) = apply { this.isGroup = isGroup }
        fun recipients(recipients: List<String>) = apply { this.recipients = recipients }
        fun attachments(attachments: List<Attachment>) = apply { this.attachments = attachments }
        override fun build() =
            NewMessageRequest(instituteId, message, isGroup, recipients, attachments)
    }
}
