/*
 * Models one news feed entry as mutable display fields read by a multi-item list adapter, with
 * identity given by id alone. Subclasses pass the shared fields up through the primary constructor
 * and add their own. equals and hashCode both use only id, so they stay consistent in hash-based
 * collections, and writeToParcel flattens the fields in one fixed order.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.AttachableLinkPreviewData

/**
 * Every property is a var with a default, so the no-argument form builds an empty entry that
 * callers fill in later; linkPreview and dateTimeText are the only nullable ones.
 */
open class NewsFeedBaseItemModelView(
    var id: String = "",
    var type: Int = 0,
    var canEdit: Boolean = false,
    var canDelete: Boolean = false,
    var isLiked: Boolean = false,
    var isCreator: Boolean = false,
    var seenByCount: Int = 0,
    var canLike: Boolean = false,
    var canComment: Boolean = false,
    var user: UserModelView = UserModelView(),
    var author: AuthorModelView = AuthorModelView(),
    var entityName: String = "",
    var entityTitle: String = "",
    var actionText: String = "",
    var loadMore: Boolean = false,
    var latestComments: MutableList<CommentModelView> = mutableListOf(),
    var commentBody: String = "",
    var isWithDrawn: Boolean = false,
    var linkPreview: AttachableLinkPreviewData? = null
    ,
    var dateTimeText: String? = null,
): MultiItemEntity, Parcelable {

    override fun toString(): String {
        return id
    }

    /**
     * The adapter's multi-type support calls this to pick a row layout; it returns whatever is in
     * type, or 0 if type was never set.
     */
    override fun getItemType(): Int {
        return type
    }

    /**
     * Entries sharing an id are equal even when every other field differs; because the check uses
     * is, a subclass instance can equal a base instance with that id.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is NewsFeedBaseItemModelView) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    // Restoring latestComments is not implemented, so reading from a parcel always fails here.
    constructor(parcel: Parcel) : this() {
        parcel.readString()
        parcel.readInt()
        parcel.readByte()
        parcel.readByte()
        parcel.readByte()
        parcel.readByte()
        parcel.readInt()
        parcel.readByte()
        parcel.readByte()
        parcel.readParcelable<UserModelView>(UserModelView::class.java.classLoader)!!
        parcel.readParcelable<AuthorModelView>(AuthorModelView::class.java.classLoader)!!
        parcel.readString()
        parcel.readString()
        parcel.readString()
        parcel.readByte()
        TODO("latestComments")
    }

    /**
     * A reader must take the values back in exactly this order and with the same types; each
     * boolean is one byte, 1 for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeInt(this.type)
        parcel.writeByte(if (this.canEdit) 1 else 0)
        parcel.writeByte(if (this.canDelete) 1 else 0)
        parcel.writeByte(if (this.isLiked) 1 else 0)
        parcel.writeByte(if (this.isCreator) 1 else 0)
        parcel.writeInt(this.seenByCount)
        parcel.writeByte(if (this.canLike) 1 else 0)
        parcel.writeByte(if (this.canComment) 1 else 0)
        parcel.writeParcelable(this.user,flags)
        parcel.writeParcelable(this.author,flags)
        parcel.writeString(this.entityName)
        parcel.writeString(this.entityTitle)
        parcel.writeString(this.actionText)
        parcel.writeByte(if (this.loadMore) 1 else 0)
        parcel.writeString(this.commentBody)
        parcel.writeByte(if (this.isWithDrawn) 1 else 0)
        parcel.writeParcelable(this.linkPreview,flags)
        parcel.writeString(this.dateTimeText)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsFeedBaseItemModelView> {
        override fun createFromParcel(parcel: Parcel): NewsFeedBaseItemModelView {
            return NewsFeedBaseItemModelView(parcel)
        }

        override fun newArray(size: Int): Array<NewsFeedBaseItemModelView?> {
            return arrayOfNulls(size)
        }
    }
}
