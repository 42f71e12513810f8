/*
 * Carries a comment for an inspiration, possibly an edit of one. Builder gathers the five fields
 * through chained setters, and build passes them to the constructor. Unset fields keep the data
 * class defaults: empty strings, no attachments and isEdit false.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AddInspirationCommentRequest(
    val contentType: String = "",
    val inspirationID: String = "",
    val description: String = "",
    val attachments: List<MediaModel> = emptyList(),
    val isEdit: Boolean = false
) {

    class Builder : IBuilder<AddInspirationCommentRequest> {
        private var contentType: String = ""
        private var inspirationID: String = ""
        private var description: String = ""
        private var attachments: List<MediaModel> = emptyList()
        private var isEdit: Boolean = false

        fun contentType(contentType: String) = apply { this.contentType = contentType }
        fun inspirationID(inspirationID: String) = apply { this.inspirationID = inspirationID }
        fun description(description: String) = apply { this.description = description }
        fun attachments(attachments: List<MediaModel>) = apply { this.attachments = attachments }
        fun isEdit(isEdit: Boolean) = apply { this.isEdit = isEdit }

        /**
         * Positional: contentType, inspirationID and description are all Strings, so reordering
         * the constructor would swap values without any error.
         */
        override fun build(): AddInspirationCommentRequest =
            AddInspirationCommentRequest(contentType, inspirationID, description, attachments, isEdit)
    }
}
