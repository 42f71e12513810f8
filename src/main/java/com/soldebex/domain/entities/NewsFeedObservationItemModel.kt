/*
 * Models a news feed entry for an observation. The constructor forwards the shared feed fields to
 * NewsFeedBaseItemModel and keeps recipients, the like and comment totals, the ChildJourneyModel
 * and the InstitutionModel as its own mutable properties. The nested builder holds a private field
 * for every constructor argument and lets callers set any subset through chained calls. build()
 * then passes all of them to the constructor at once. Fields that are never set keep the same
 * defaults the constructor declares, so a builder with no calls gives the same field values as
 * calling the constructor with no arguments.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Only the parameters declared with var become properties of this class. The rest are plain
 * constructor parameters handed to the base class, so changing a field's kind means editing both
 * the parameter list and the super call.
 */
class NewsFeedObservationItemModel(
        id: String = "",
        type: String = "",
        canEdit: Boolean = false,
        canDelete: Boolean = false,
        isLiked: Boolean = false,
        isCreator: Boolean = false,
        seenByCount: Int = 0,
        canLike: Boolean = false,
        canComment: Boolean = false,
        user: UserModel = UserModel(),
        author: AuthorModel = AuthorModel(),
        entityName: String = "",
        entityTitle: String = "",
        actionText: String = "",
        loadMore: Boolean = false,
        isWithDrawn: Boolean = false,
        var recipients: List<Recipient> = listOf(),
        var totalLikes: Int = 0,
        var totalComments: Int = 0,
        latestComments: List<CommentModel> = listOf(),
        var observationModel: ChildJourneyModel = ChildJourneyModel(),
        var institutionModel: InstitutionModel = InstitutionModel(),
        linkPreview: AttachableLinkPreviewData? = null,
        institutionID: String = ""
) : NewsFeedBaseItemModel(
        id = id,
        type = type,
        canEdit = canEdit,
        canDelete = canDelete,
        isLiked = isLiked,
        isCreator = isCreator,
        seenByCount = seenByCount,
        canLike = canLike,
        canComment = canComment,
        user = user,
        author = author,
        entityName = entityName,
        entityTitle = entityTitle,
        actionText = actionText,
        loadMore = loadMore,
        latestComments = latestComments,
        isWithDrawn = isWithDrawn,
        attachableLinkPreview = linkPreview,
        institutionID = institutionID
) {

    // Values accumulate in its private fields across calls. Each setter changes this same
    // instance, so one builder reused for several build() calls carries earlier settings into
    // later items unless they are overwritten.
    class NewsFeedObservationBuilder : IBuilder<NewsFeedObservationItemModel> {

        private var id: String = ""
        private var type: String = ""
        private var canEdit = false
        private var canDelete = false
        private var isLiked = false
        private var isCreator = false
        private var seenByCount = 0
        private var canLike = false
        private var canComment = false
        private var user = UserModel()
        private var author = AuthorModel()
        private var entityName: String = ""
        private var entityTitle: String = ""
        private var actionText: String = ""
        private var loadMore: Boolean = false
        private var latestComments: List<CommentModel> = listOf()
        private var isWithDrawn: Boolean = false
        private var recipients: List<Recipient> = listOf()
        private var totalLikes: Int = 0
        private var totalComments: Int = 0
        private var observationModel = ChildJourneyModel()
        private var institutionModel = InstitutionModel()
        /**
         * This is the only nullable field. Null passes through unchanged and reaches the base
         * class as attachableLinkPreview.
         */
        private var linkPreview: AttachableLinkPreviewData? = null
        private var institutionID: String = ""

        /**
         * Each setter assigns one field and returns the builder itself via apply. Calls can
         * therefore chain in any order, and a later call for the same field replaces the earlier
         * value.
         */
        fun institutionID(institutionID: String) = apply { this.institutionID = institutionID }
        fun id(id: String) = apply { this.id = id }
        fun type(type: String) = apply { this.type = type }
        fun canEdit(canEdit: Boolean) = apply { this.canEdit = canEdit }
        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }
        fun isLiked(isLiked: Boolean) = apply { this.isLiked = isLiked }
        fun isCreator(isCreator: Boolean) = apply { this.isCreator = isCreator }
        fun seenByCount(seenByCount: Int) = apply { this.seenByCount = seenByCount }
        fun canLike(canLike: Boolean) = apply { this.canLike = canLike }
        fun canComment(canComment: Boolean) = apply { this.canComment = canComment }
        fun user(user: UserModel) = apply { this.user = user }
        fun author(author: AuthorModel) = apply { this.author = author }
        fun entityName(entityName: String) = apply { this.entityName = entityName }
        fun entityTitle(entityTitle: String) = apply { this.entityTitle = entityTitle }
        fun actionText(actionText: String) = apply { this.actionText = actionText }
        fun loadMore(loadMore: Boolean) = apply { this.loadMore = loadMore }
        /**
         * The list reference is stored here as given, without copying.
         */
        fun latestComments(latestComments: List<CommentModel>) = apply { this.latestComments = latestComments }
        fun recipients(recipients: List<Recipient>) = apply { this.recipients = recipients }
        /**
         * Unlike the other setters, this one is named institution but fills institutionModel.
         * institutionID is a separate String set through institutionID() above.
         */
        fun institution(institutionModel: InstitutionModel) = apply { this.institutionModel = institutionModel }

        fun totalLikes(totalLikes: Int) = apply { this.totalLikes = totalLikes }
        fun totalComments(totalComments: Int) = apply { this.totalComments = totalComments }
        fun observationModel(observationModel: ChildJourneyModel) = apply { this.observationModel = observationModel }
        fun isWithDrawn(isWithDrawn: Boolean) = apply { this.isWithDrawn = isWithDrawn }
        fun linkPreview(linkPreview: AttachableLinkPreviewData?) = apply { this.linkPreview = linkPreview }

        /**
         * Creates a new item from the current field values on every call and leaves the builder's
         * state untouched, so it can be called repeatedly. No field is checked, so an empty id or
         * type is accepted.
         */
        override fun build(): NewsFeedObservationItemModel {
            return NewsFeedObservationItemModel(
                    id = id,
                    type = type,
                    canEdit = canEdit,
                    canDelete = canDelete,
                    isLiked = isLiked,
                    isCreator = isCreator,
                    seenByCount = seenByCount,
                    canLike = canLike,
                    canComment = canComment,
                    user = user,
                    author = author,
                    entityName = entityName,
                    entityTitle = entityTitle,
                    actionText = actionText,
                    loadMore = loadMore,
                    isWithDrawn = isWithDrawn,
                    recipients = recipients,
                    totalLikes = totalLikes,
                    totalComments = totalComments,
                    latestComments = latestComments,
                    observationModel = observationModel,
                    institutionModel = institutionModel,
                    linkPreview = linkPreview,
                    institutionID = institutionID
            )
        }
    }
}
