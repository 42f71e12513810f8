/*
 * Holds one observation entry of a news feed as a parcelable view model. The fields every feed
 * item shares are passed through to NewsFeedBaseItemModelView, while recipients, the like and
 * comment totals, and the observation and institution views stay on this class. Instances come
 * either from the constructor defaults or from the nested Builder, which gathers values through
 * chained setters and hands them all to the constructor in build(). copy(from) overwrites an
 * existing instance in place, so a reference already held elsewhere can be refreshed without being
 * swapped for a new object.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable

import com.soldebex.domain.entities.AttachableLinkPreviewData

import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so a bare constructor call gives an empty item: blank strings,
 * zero counts, false flags, empty lists and a null link preview. latestComments is handed to the
 * base class through toMutableList(), which always builds a new list. Later changes to the
 * caller's list therefore do not reach this item. The linkPreviewData parameter is stored under
 * the base name linkPreview.
 */
class NewsFeedObservationItemModelView(
    id: String = "",
    type: Int = 0,
    canEdit: Boolean = false,
    canDelete: Boolean = false,
    isLiked: Boolean = false,
    isCreator: Boolean = false,
    seenByCount: Int = 0,
    canLike: Boolean = false,
    canComment: Boolean = false,
    user: UserModelView = UserModelView(),
    entityName: String = "",
    entityTitle: String = "",
    actionText: String = "",
    loadMore: Boolean = false,
    latestComments: List<CommentModelView> = ArrayList<CommentModelView>(),
    author: AuthorModelView = AuthorModelView(),
    var recipients: List<RecipientView> = listOf<RecipientView>(),
    var totalLikes: Int = 0,
    var totalComments: Int = 0,
    var observationView: ChildJourneyModelView = ChildJourneyModelView(),
    var institutionView: InstitutionViewModel = InstitutionViewModel(),
    commentBody: String = "",
    isWithDrawn: Boolean = false,
    linkPreviewData: AttachableLinkPreviewData? = null
) : NewsFeedBaseItemModelView(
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
    entityName = entityName,
    entityTitle = entityTitle,
    actionText = actionText,
    loadMore = loadMore,
    latestComments = latestComments.toMutableList(),
    commentBody = commentBody,
    isWithDrawn = isWithDrawn,
    linkPreview = linkPreviewData,
    author = author
), Parcelable {
    // Assigns every field of from to this instance, one property at a time, rather than returning
    // a new object. recipients, observationView and institutionView are this class's own plain
    // vars, so after the call both items refer to the same list and view objects. author is
    // assigned twice, and the second assignment writes the same value as the first.
    fun copy(from: NewsFeedObservationItemModelView) {
        id = from.id
        type = from.type
        canEdit = from.canEdit
        canDelete = from.canDelete
        isLiked = from.isLiked
        isCreator = from.isCreator
        seenByCount = from.seenByCount
        canLike = from.canLike
        canComment = from.canComment
        user = from.user
        author = from.author
        entityName = from.entityName
        entityTitle = from.entityTitle
        actionText = from.actionText
        loadMore = from.loadMore
        // Unlike the constructor, this assignment makes no toMutableList() call.
        latestComments = from.latestComments
        observationView = from.observationView
        recipients = from.recipients
        totalComments = from.totalComments
        totalLikes = from.totalLikes
        commentBody = from.commentBody
        institutionView = from.institutionView
        author = from.author
        isWithDrawn = from.isWithDrawn
        // linkPreview is the base-class property that the constructor fills from linkPreviewData.
        linkPreview = from.linkPreview
    }

    // The defaults mirror the constructor's defaults, so any field left unset builds with the same
    // value as the bare constructor. Each setter returns this same builder, which lets the calls
    // be chained. Fields keep their values after build(), so a reused builder gives further items
    // that share its user, author, list and view objects.
    class Builder : IBuilder<NewsFeedObservationItemModelView> {
        private var id: String = ""
        private var type = 0
        private var canEdit = false
        private var canDelete = false
        private var isLiked = false
        private var isCreator = false
        private var seenByCount = 0
        private var canLike = false
        private var canComment = false
        private var user = UserModelView()
        private var entityName: String = ""
        private var entityTitle: String = ""
        private var actionText: String = ""
        private var loadMore = false
        private var latestComments: List<CommentModelView> = ArrayList<CommentModelView>()
        private var author: AuthorModelView = AuthorModelView()
        /**
         * Unlike the other fields, recipients, observationView and institutionView are public, so
         * they can be set directly as well as through their chained setters.
         */
        var recipients: List<RecipientView> = emptyList()
        private var totalLikes = 0
        private var totalComments = 0
        var observationView: ChildJourneyModelView = ChildJourneyModelView()
        var institutionView: InstitutionViewModel = InstitutionViewModel()
        private var commentBody: String = ""
        private var isWithDrawn: Boolean = false
        private var linkPreviewData: AttachableLinkPreviewData? = null

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        fun canEdit(canEdit: Boolean): Builder {
            this.canEdit = canEdit
            return this
        }

        fun canDelete(canDelete: Boolean): Builder {
            this.canDelete = canDelete
            return this
        }

        fun isLiked(isLiked: Boolean): Builder {
            this.isLiked = isLiked
            return this
        }

        fun isCreator(isCreator: Boolean): Builder {
            this.isCreator = isCreator
            return this
        }

        fun seenByCount(seenByCount: Int): Builder {
            this.seenByCount = seenByCount
            return this
        }

        fun canLike(canLike: Boolean): Builder {
            this.canLike = canLike
            return this
        }

        fun canComment(canComment: Boolean): Builder {
            this.canComment = canComment
            return this
        }

        fun user(user: UserModelView): Builder {
            this.user = user
            return this
        }

        fun author(author: AuthorModelView): Builder {
            this.author = author
            return this
        }

        fun entityName(entityName: String): Builder {
            this.entityName = entityName
            return this
        }

        fun entityTitle(entityTitle: String): Builder {
            this.entityTitle = entityTitle
            return this
        }

        fun actionText(actionText: String): Builder {
            this.actionText = actionText
            return this
        }

        fun loadMore(loadMore: Boolean): Builder {
            this.loadMore = loadMore
            return this
        }

        /**
         * The list is stored as given. The copy into a new mutable list happens only when build()
         * calls the constructor.
         */
        fun latestComments(latestComments: List<CommentModelView>): Builder {
            this.latestComments = latestComments
            return this
        }

        fun observationView(observationView: ChildJourneyModelView): Builder {
            this.observationView = observationView
            return this
        }

        fun commentBody(commentBody: String): Builder {
            this.commentBody = commentBody
            return this
        }

        fun institutionView(institutionView: InstitutionViewModel): Builder {
            this.institutionView = institutionView
            return this
        }

        fun recipients(recipients: List<RecipientView>): Builder {
            this.recipients = recipients
            return this
        }

        fun totalLikes(totalLikes: Int): Builder {
            this.totalLikes = totalLikes
            return this
        }

        fun totalComments(totalComments: Int): Builder {
            this.totalComments = totalComments
            return this
        }

        fun isWithDrawn(isWithDrawn: Boolean): Builder {
            this.isWithDrawn = isWithDrawn
            return this
        }

        /**
         * Null is accepted here and is also the default when this setter is never called.
         */
        fun linkPreviewData(linkPreviewData: AttachableLinkPreviewData?): Builder {
            this.linkPreviewData = linkPreviewData
            return this
        }

        /**
         * Passes every builder field to the constructor by name and returns a new item on each
         * call. For example, Builder().id("a").totalLikes(3).build() gives an item with id "a" and
         * totalLikes 3. Its type is 0, canEdit is false, recipients is empty and linkPreview is
         * null.
         */
        override fun build(): NewsFeedObservationItemModelView {
            return NewsFeedObservationItemModelView(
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
                entityName = entityName,
                entityTitle = entityTitle,
                actionText = actionText,
                loadMore = loadMore,
                latestComments = latestComments,
                author = author,
                recipients = recipients,
                totalLikes = totalLikes,
                totalComments = totalComments,
                observationView = observationView,
                institutionView = institutionView,
                commentBody = commentBody,
                isWithDrawn = isWithDrawn,
                linkPreviewData = linkPreviewData
            )
        }
    }
}
