/*
 * A post-like activity item with a title, dates, status, attachments, author, recipients, reply
 * stats and children. It can be built from constructor defaults or through a chained builder. The
 * builder keeps its own copy of every field with matching defaults and passes them all to the
 * constructor in build().
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Both dates default to -1 and the strings to empty, so an item made with no arguments still holds
 * a value in every field.
 */
class ActivitiesItemModel(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val publishedDate: Long = -1,
    val deadLine: Long = -1,
    val status: String = "",
    val attachments: List<MediaModel> = listOf(),
    val linkPreviewData: AttachableLinkPreviewData? = null,
    val postedByModel: AuthorModel = AuthorModel(),
    val recipientsList: List<Recipient> = listOf(),
    val repliesStats: ActivitiesRepliesStatsModel = ActivitiesRepliesStatsModel(),
    val paginationMeta: PaginationMeta? = null,
    val deadLineDateText: String = "",
    val childrenList: List<ChildModel> = listOf(),
    val isPassed: Boolean = false,
) {
    class Builder : IBuilder<ActivitiesItemModel> {
        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var publishedDate: Long = -1
        private var deadLine: Long = -1
        private var status: String = ""
        private var attachments: List<MediaModel> = listOf()
        private var linkPreviewData: AttachableLinkPreviewData? = null
        private var postedByModel: AuthorModel = AuthorModel()
        private var recipientsList: List<Recipient> = listOf()
        /**
         * The builder starts from a new empty stats object, as the constructor default does.
         */
        private var repliesStats: ActivitiesRepliesStatsModel =
            ActivitiesRepliesStatsModel()
        /**
         * The model allows a null paginationMeta, but the builder field is non-null and starts as
         * a new PaginationMeta. An item from build() therefore always carries a pagination object.
         */
        private var paginationMeta: PaginationMeta = PaginationMeta()
        private var deadLineDateText: String = ""
        private var childrenList: List<ChildModel> = listOf()
        private var isPassed: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        fun publishedDate(publishedDate: Long) = apply { this.publishedDate = publishedDate }
        fun deadLine(deadLine: Long) = apply { this.deadLine = deadLine }
        fun status(status: String) = apply { this.status = status }
        fun attachments(attachments: List<MediaModel>) = apply { this.attachments = attachments }
        /**
         * This is the only setter that accepts null, matching the nullable link preview field.
         */
        fun linkPreviewData(linkPreviewData: AttachableLinkPreviewData?) =
            apply { this.linkPreviewData = linkPreviewData }

        fun postedByModel(postedByModel: AuthorModel) = apply { this.postedByModel = postedByModel }
        fun recipientsList(recipientsList: List<Recipient>) =
            apply { this.recipientsList = recipientsList }

        fun repliesStats(repliesStats: ActivitiesRepliesStatsModel) =
            apply { this.repliesStats = repliesStats }

        fun paginationMeta(paginationMeta: PaginationMeta) =
            apply { this.paginationMeta = paginationMeta }

        fun deadLineDateText(deadLineDateText: String) =
            apply { this.deadLineDateText = deadLineDateText }

        fun childrenList(childrenList: List<ChildModel>) =
            apply { this.childrenList = childrenList }

        fun isPassed(isPassed: Boolean) =
            apply { this.isPassed = isPassed }

        /**
         * The arguments are positional, so their order must match the constructor exactly. Several
         * parameters share a type (String, Long, List), so a reorder on either side would compile
         * and silently put values in the wrong fields, for example deadLine landing in
         * publishedDate.
         */
        override fun build() =
            ActivitiesItemModel(
                id,
                title,
                description,
                publishedDate,
                deadLine,
                status,
                attachments,
                linkPreviewData,
                postedByModel,
                recipientsList,
                repliesStats,
                paginationMeta,
                deadLineDateText,
                childrenList,
                isPassed,
            )
    }
}
