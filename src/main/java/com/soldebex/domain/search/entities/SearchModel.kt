/*
 * Holds one search result record as an immutable value: its text, author, timestamp, counters, a
 * visibility flag, and lists of comments, recipients and attachments. The nested builder keeps a
 * mutable copy of each field, and every setter returns the builder so calls chain. build() hands
 * every field to the constructor, and neither path validates anything.
 */
package com.soldebex.domain.search.entities

import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.Recipients
import eu.soldebex.core.domain.entities.IBuilder

data class SearchModel (
    val id: Int = 0,
    val body: String = "",
    val status: Int = 0,
    val createdBy: Int = 0,
    val createdByName: String = "",
    val createdAt: String = "",
    val totalNumberOfLikes: Int = 0,
    val totalNumberOfComments: Int = 0,
    val totalNumberOfSeen: Int = 0,
    val type: String = "",
    val hiddenFromParents: Boolean = false,
    val comments: List<CommentModel> = listOf(),
    val recipients: List<Recipients> = listOf(),
    val attachments: List<AttachmentModel> = listOf(),
    val className: String = ""
) {

    /**
     * Unlike the profile builder, every field here is non-null. Calling build() with no setters
     * gives a value equal to SearchModel().
     */
    class Builder : IBuilder<SearchModel> {
        private var id = 0
        private var body = ""
        private var status = 0
        private var createdBy = 0
        private var createdByName = ""
        /**
         * createdAt is a raw String that is never parsed, so its format is whatever the caller
         * supplies.
         */
        private var createdAt = ""
        /**
         * Counters are plain Ints with no bounds check. For example, totalNumberOfLikes(-1) builds
         * a value whose totalNumberOfLikes is -1.
         */
        private var totalNumberOfLikes = 0
        private var totalNumberOfComments = 0
        private var totalNumberOfSeen = 0
        private var type = ""
        private var hiddenFromParents = false
        /**
         * List setters keep the reference they receive, so later changes to a mutable list passed
         * in show up in the built value.
         */
        private var comments = listOf<CommentModel>()
        private var recipients = listOf<Recipients>()
        private var attachments = listOf<AttachmentModel>()
        private var className = ""

        fun id(id: Int) = apply { this.id = id }
        fun body(body: String) = apply { this.body = body }
        fun status(status: Int) = apply { this.status = status }
        fun createdBy(createdBy: Int) = apply { this.createdBy = createdBy }
        fun createdByName(createdByName: String) = apply { this.createdByName = createdByName }
        fun createdAt(createdAt: String) = apply { this.createdAt = createdAt }
        fun totalNumberOfLikes(totalNumberOfLikes: Int) = apply { this.totalNumberOfLikes = totalNumberOfLikes }
        fun totalNumberOfComments(totalNumberOfComments: Int) = apply { this.totalNumberOfComments = totalNumberOfComments }
        fun totalNumberOfSeen(totalNumberOfSeen: Int) = apply { this.totalNumberOfSeen = totalNumberOfSeen }
        fun type(type: String) = apply { this.type = type }
        fun hiddenFromParents(hiddenFromParents: Boolean) = apply { this.hiddenFromParents = hiddenFromParents }
        fun comments(comments: List<CommentModel>) = apply { this.comments = comments }
        fun recipients(recipients: List<Recipients>) = apply { this.recipients = recipients }
        fun attachments(attachments: List<AttachmentModel>) = apply { this.attachments = attachments }
        fun className(className: String) = apply { this.className = className }

        /**
         * Named arguments tie each field to its parameter, so reordering the constructor cannot
         * swap values.
         */
        override fun build(): SearchModel = SearchModel(
            id = id,
            body = body,
            status = status,
            createdBy = createdBy,
            createdByName = createdByName,
            createdAt = createdAt,
            totalNumberOfLikes = totalNumberOfLikes,
            totalNumberOfComments = totalNumberOfComments,
            totalNumberOfSeen = totalNumberOfSeen,
            type = type,
            hiddenFromParents = hiddenFromParents,
            comments = comments,
            recipients = recipients,
            attachments = attachments,
            className = className
        )
    }
}
