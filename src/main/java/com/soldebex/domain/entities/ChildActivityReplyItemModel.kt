/*
 * Holds one reply to a child activity: its text, attachments, the child, the replier, the related
 * activity, an optional link preview and the delete and done flags. All properties are val, so a
 * built reply cannot be reassigned. The nested Builder exposes public fields and chained setters,
 * and build() passes every field by name into the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class ChildActivityReplyItemModel(
    val id: String = "",
    val description: String = "",
    val status: String = "",
    val attachments: List<MediaModel> = emptyList(),
    val childModel: ChildModel = ChildModel(),
    val repliedBy: RepliedByModel = RepliedByModel(),
    val createdAtText: String = "",
    val linkPreviewData: AttachableLinkPreviewData? = null,
    val canDelete: Boolean = false,
    val activityModel: ActivitiesItemModel = ActivitiesItemModel(),
    val isDone: Boolean = false
) {
    /**
     * "done" is the only status value defined here. Nothing in this class compares status with it
     * or derives isDone from it.
     */
    object STATUS {
        const val DONE = "done"
    }

    /**
     * The fields are public vars, so callers can assign them directly or through the chained
     * setters. Either way, build() reads whatever value each field holds when it is called.
     */
    class Builder : IBuilder<ChildActivityReplyItemModel> {
        var id: String = ""
        var description: String = ""
        var status: String = ""
        var attachments: List<MediaModel> = emptyList()
        var childModel: ChildModel = ChildModel()
        var repliedBy: RepliedByModel = RepliedByModel()
        var createdAtText: String = ""
        var activityModel: ActivitiesItemModel = ActivitiesItemModel()
        var linkPreviewData: AttachableLinkPreviewData? = null
        var canDelete: Boolean = false
        var isDone: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun description(description: String) = apply { this.description = description }
        fun status(status: String) = apply { this.status = status }
        fun attachments(attachments: List<MediaModel>) = apply { this.attachments = attachments }
        fun childModel(childModel: ChildModel) = apply { this.childModel = childModel }
        fun repliedBy(repliedBy: RepliedByModel) = apply { this.repliedBy = repliedBy }
        fun createdAtText(createdAtText: String) = apply { this.createdAtText = createdAtText }
        /**
         * The setter is named linkPreview, but it writes linkPreviewData. Passing null leaves the
         * reply without a preview.
         */
        fun linkPreview(linkPreviewData: AttachableLinkPreviewData?) = apply { this.linkPreviewData = linkPreviewData }
        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }
        fun activityModel(activityModel: ActivitiesItemModel) = apply { this.activityModel = activityModel }
        /**
         * This flag is stored as given and is set independently of status, even when status is
         * "done".
         */
        fun isDone(isDone: Boolean) = apply { this.isDone = isDone }

        /**
         * Arguments are passed by name, so the builder's field order, which lists activityModel
         * before linkPreviewData, does not matter.
         */
        override fun build(): ChildActivityReplyItemModel {
            return ChildActivityReplyItemModel(
                id = id,
                description = description,
                status = status,
                attachments = attachments,
                childModel = childModel,
                repliedBy = repliedBy,
                createdAtText = createdAtText,
                linkPreviewData = linkPreviewData,
                canDelete = canDelete,
                activityModel = activityModel,
                isDone = isDone
            )
        }
    }
}
