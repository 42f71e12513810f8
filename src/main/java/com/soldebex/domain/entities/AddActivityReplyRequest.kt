/*
 * Carries a new or edited activity reply. Builder collects each field through chained setters that
 * return the builder, and build passes all six values to the constructor. Fields left unset keep
 * the same defaults as the data class: empty strings, an empty list and isEdit false.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * New replies are addressed by childID, edits (isEdit) by replyId.
 */
data class AddActivityReplyRequest(
    val childID: String = "",
    val activityID: String = "",
    val description: String = "",
    val attachments: List<MediaModel> = emptyList(),
    val replyId: String = "",
    val isEdit: Boolean = false
) {

    class Builder : IBuilder<AddActivityReplyRequest> {
        private var childID: String = ""
        private var activityID: String = ""
        private var description: String = ""
        private var attachments: List<MediaModel> = emptyList()
        private var replyId: String = ""
        private var isEdit: Boolean = false

        fun childID(childID: String) = apply { this.childID = childID }
        fun activityID(activityID: String) = apply { this.activityID = activityID }
        fun description(description: String) = apply { this.description = description }
        fun attachments(attachments: List<MediaModel>) = apply { this.attachments = attachments }
        fun replyId(replyId: String) = apply { this.replyId = replyId }
        fun isEdit(isEdit: Boolean) = apply { this.isEdit = isEdit }

        /**
         * Positional: childID, activityID, description and replyId are all Strings, so this order
         * must match the constructor's exactly.
         */
        override fun build(): AddActivityReplyRequest =
            AddActivityReplyRequest(childID, activityID, description, attachments, replyId, isEdit)
    }
}
