/*
 * Describes one upload: optional UUID, optional attachments, a JSON string and a notification id
 * defaulting to -1, filled via the chained Builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import java.util.UUID

data class UploadJob(
    val id: UUID? = null,
    val attachments: List<Attachment>? = null,
    val dataJson: String = "",
    var notificationID: Int = -1
) {

    class Builder : IBuilder<UploadJob> {
        private var id: UUID? = null
        /**
         * The builder defaults attachments to an empty list, not the constructor's null, so
         * skipping attachments() gives an empty list.
         */
        private var attachments: List<Attachment>? = emptyList()
        private var dataJson: String = ""
        private var notificationID: Int = -1

        fun id(id: UUID?) = apply { this.id = id }
        fun attachments(attachments: List<Attachment>?) = apply { this.attachments = attachments }
        fun dataJson(dataJson: String) = apply { this.dataJson = dataJson }
        fun notificationID(notificationID: Int) = apply { this.notificationID = notificationID }

        override fun build(): UploadJob = UploadJob(id, attachments, dataJson, notificationID)
    }
}
