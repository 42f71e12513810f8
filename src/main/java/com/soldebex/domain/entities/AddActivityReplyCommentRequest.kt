/*
 * Holds the data for adding a comment to an activity reply, built step by step through Builder.
 * build hands only the builder's four strings to the constructor, so attachments always keep their
 * empty default when a request is made this way.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AddActivityReplyCommentRequest(
    val contentType: String = "",
    val activityID: String = "",
    val replyId: String = "",
    val description: String = "",
    val attachments: List<MediaModel> = emptyList()
) {

    class Builder : IBuilder<AddActivityReplyCommentRequest> {
        private var contentType: String = ""
        private var activityID: String = ""
        private var replyId: String = ""
        private var description: String = ""

        fun contentType(contentType: String) = apply { this.contentType = contentType }
        fun activityID(activityID: String) = apply { this.activityID = activityID }
        fun replyId(replyId: String) = apply { this.replyId = replyId }
        fun description(description: String) = apply { this.description = description }

        /**
         * Arguments are positional and all Strings, so they must stay in constructor order or
         * values would swap without any error.
         */
        override fun build(): AddActivityReplyCommentRequest =
            AddActivityReplyCommentRequest(contentType, activityID, replyId, description)
    }
}
