/*
 * Represents a news-feed entry that wraps a post. It adds a post body, a post status and an
 * optional link preview to the shared feed fields of NewsFeedBaseItemModelView, and can be passed
 * through an Android Parcel. Instances come from the Builder, from the positional constructor, or
 * from CREATOR. CREATOR reads a Parcel through the secondary constructor in exactly the field
 * order that writeToParcel writes. copy(from) overwrites an existing instance in place rather than
 * creating a new one, so anything holding that instance sees the new values.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.NewsFeedPostItemStatus

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The primary constructor forwards every shared feed field to NewsFeedBaseItemModelView and keeps
 * only newsfeed and postStatus as its own mutable properties. Every parameter has a default, so an
 * all-default item has empty strings, false flags, zero counts, an empty comment list and no link
 * preview.
 */
@Suppress("UNCHECKED_CAST")
open class NewsFeedPostItemModelView(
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
        author: AuthorModelView = AuthorModelView(),
        entityName: String = "",
        entityTitle: String = "",
        actionText: String = "",
        loadMore: Boolean = false,
        latestComments: MutableList<CommentModelView> = mutableListOf(),
        var newsfeed: PostItemModelView = PostItemModelView(),
        commentBody: String = "",
        var postStatus: NewsFeedPostItemStatus = NewsFeedPostItemStatus(),
        isWithDrawn: Boolean = false,
        linkPreviewData: AttachableLinkPreviewData? = null
) : NewsFeedBaseItemModelView(id,
        type,
        canEdit,
        canDelete,
        isLiked,
        isCreator,
        seenByCount,
        canLike,
        canComment,
        user,
        author,
        entityName,
        entityTitle,
        actionText,
        loadMore,
        latestComments,
        commentBody,
        isWithDrawn,
        linkPreviewData), Parcelable {
    /**
     * Rebuilds an item from a Parcel. Each read must match the position and type of the matching
     * write in writeToParcel, or later values shift into the wrong parameters. Flags read true
     * only for exactly 1, so a stray 2 becomes false. Null strings become empty strings and null
     * nested objects become default instances, but the link preview stays nullable with no
     * fallback.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
            source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readParcelable<UserModelView>(UserModelView::class.java.classLoader) ?: UserModelView(),
            source.readParcelable<AuthorModelView>(AuthorModelView::class.java.classLoader) ?: AuthorModelView(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            1 == source.readInt(),
            source.createTypedArrayList(CommentModelView.CREATOR) ?: mutableListOf<CommentModelView>(),
            source.readParcelable<PostItemModelView>(PostItemModelView::class.java.classLoader) ?: PostItemModelView(),
            source.readString() ?: "",
            source.readParcelable<NewsFeedPostItemStatus>(NewsFeedPostItemStatus::class.java.classLoader) ?: NewsFeedPostItemStatus(),
            1 == source.readInt(),
            source.readParcelable(AttachableLinkPreviewData::class.java.classLoader)
    )

    /**
     * Writes 21 values in constructor-parameter order. Adding, removing or reordering a field
     * needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(type)
        // Booleans travel as ints: canEdit = true writes 1, false writes 0.
        dest.writeInt((if (canEdit) 1 else 0))
        dest.writeInt((if (canDelete) 1 else 0))
        dest.writeInt((if (isLiked) 1 else 0))
        dest.writeInt((if (isCreator) 1 else 0))
        dest.writeInt(seenByCount)
        dest.writeInt((if (canLike) 1 else 0))
        dest.writeInt((if (canComment) 1 else 0))
        dest.writeParcelable(user, 0)
        dest.writeParcelable(author, 0)
        dest.writeString(entityName)
        dest.writeString(entityTitle)
        dest.writeString(actionText)
        dest.writeInt((if (loadMore) 1 else 0))
        // Written as a typed list so the reader can rebuild it with CommentModelView.CREATOR. If
        // that rebuild yields null, the constructor substitutes an empty list.
        dest.writeTypedList(latestComments)
        dest.writeParcelable(newsfeed, 0)
        dest.writeString(commentBody)
        dest.writeParcelable(postStatus, 0)
        dest.writeInt((if (isWithDrawn) 1 else 0))
        // This is the last slot, matched by the final readParcelable call. It passes the caller's
        // flags through, while the other nested objects are written with 0.
        dest.writeParcelable(linkPreview, flags)

    }

    /**
     * Nothing here writes file descriptors, hence 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Collects the same 21 values with the same defaults as the constructor. Setters can be
     * chained in any order, and a field that is never set keeps its default. The builder does not
     * copy the objects or the comment list it receives, so the built item holds those same
     * references.
     */
    class Builder : IBuilder<NewsFeedPostItemModelView> {
        private var loadMore: Boolean = false
        private var canComment: Boolean = false
        private var canLike: Boolean = false
        private var isCreator: Boolean = false
        private var isLiked: Boolean = false
        private var canDelete: Boolean = false
        private var canEdit: Boolean = false
        private var id: String = ""
        private var type: Int = 0
        private var user: UserModelView = UserModelView()
        private var author: AuthorModelView = AuthorModelView()
        private var entityName: String = ""
        private var entityTitle: String = ""
        private var actionText: String = ""
        private var seenByCount: Int = 0
        private var latestComments: MutableList<CommentModelView> = mutableListOf()
        /**
         * Becomes the item's newsfeed property.
         */
        private var newsFeedNewsPost: PostItemModelView = PostItemModelView()
        private var commentBody: String = ""
        private var postStatus: NewsFeedPostItemStatus = NewsFeedPostItemStatus()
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

        fun latestComments(latestComments: MutableList<CommentModelView>): Builder {
            this.latestComments = latestComments
            return this
        }

        /**
         * The setter name differs from the newsfeed property it fills.
         */
        fun newsFeedPost(newsFeedNewsPost: PostItemModelView): Builder {
            this.newsFeedNewsPost = newsFeedNewsPost
            return this
        }

        fun commentBody(commentBody: String): Builder {
            this.commentBody = commentBody
            return this
        }

        fun isWithDrawn(isWithDrawn: Boolean): Builder {
            this.isWithDrawn = isWithDrawn
            return this
        }

        fun postStatus(status: NewsFeedPostItemStatus): Builder {
            this.postStatus = status
            return this
        }

        fun linkPreviewData(linkPreviewData: AttachableLinkPreviewData?): Builder {
            this.linkPreviewData = linkPreviewData
            return this
        }

        /**
         * Arguments are positional, so they must stay in constructor order; for example,
         * postStatus goes after commentBody. Each call creates a new item from the current builder
         * state, so one builder can produce several items that share the same referenced objects.
         */
        override fun build(): NewsFeedPostItemModelView {
            return NewsFeedPostItemModelView(this.id,
                    this.type,
                    this.canEdit,
                    this.canDelete,
                    this.isLiked,
                    this.isCreator,
                    this.seenByCount,
                    this.canLike,
                    this.canComment,
                    this.user,
                    this.author,
                    this.entityName,
                    this.entityTitle,
                    this.actionText,
                    this.loadMore,
                    this.latestComments,
                    this.newsFeedNewsPost,
                    this.commentBody,
                    this.postStatus,
                    this.isWithDrawn,
                    this.linkPreviewData,

                    )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsFeedPostItemModelView> = object : Parcelable.Creator<NewsFeedPostItemModelView> {
            override fun createFromParcel(source: Parcel): NewsFeedPostItemModelView {
                return NewsFeedPostItemModelView(source)
            }

            override fun newArray(size: Int): Array<NewsFeedPostItemModelView?> {
                // Slots start as null for the caller to fill.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Replaces this instance's fields with the values from from, instead of returning a new
     * object. Objects and the comment list are assigned by reference, so both items share them
     * afterwards, and adding to from.latestComments also shows up in this item.
     */
    fun copy(from: NewsFeedPostItemModelView) {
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
        latestComments = from.latestComments
        newsfeed = from.newsfeed
        commentBody = from.commentBody
        isWithDrawn = from.isWithDrawn
        postStatus = from.postStatus
        linkPreview = from.linkPreview
    }
}
