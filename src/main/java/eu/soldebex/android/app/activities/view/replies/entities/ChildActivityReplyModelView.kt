/*
 * Holds one reply as a Parcelable value so it can pass through an Android Parcel. writeToParcel
 * writes the twelve properties in constructor order, and the Parcel constructor reads them back in
 * that same order, so the two must change together. The CREATOR companion lets the platform
 * rebuild instances. The nested Builder collects the same twelve values with defaults and passes
 * them positionally to the primary constructor.
 */
package eu.soldebex.android.app.activities.view.replies.entities

import android.os.Parcel
import android.os.Parcelable
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.RepliedByModel
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every property has an empty or false default, so a no-argument instance is valid. Only isDone
 * and isUpdating can change after construction, and both are still written to the parcel.
 */
class ChildActivityReplyModelView(
    val id: String = "",
    val description: String = "",
    val status: String = "",
    val attachments: List<MediaModelView> = emptyList(),
    val childModel: ChildModelView = ChildModelView(),
    val repliedBy: RepliedByModel = RepliedByModel(),
    val createdAtText: String = "",
    val linkPreviewData: AttachableLinkPreviewData? = null,
    val canDelete: Boolean = false,
    val activity: ActivitiesModelView = ActivitiesModelView(),
    var isDone: Boolean = false,
    var isUpdating: Boolean = false
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A null string becomes an empty
     * string. A null attachments list, child model, replier or activity throws
     * NullPointerException through !!, but linkPreviewData may come back null. A boolean is true
     * for any nonzero byte, so 1 gives true and 0 gives false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(MediaModelView.CREATOR)!!,
        parcel.readParcelable(ChildModelView::class.java.classLoader)!!,
        parcel.readParcelable(RepliedByModel::class.java.classLoader)!!,
        parcel.readString() ?: "",
        parcel.readParcelable(AttachableLinkPreviewData::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ActivitiesModelView::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * This write order is the layout the Parcel constructor reads. Inserting or reordering a write
     * without the matching read shifts every later field. Booleans go out as single bytes, 1 for
     * true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(status)
        parcel.writeTypedList(attachments)
        parcel.writeParcelable(childModel, flags)
        parcel.writeParcelable(repliedBy, flags)
        parcel.writeString(createdAtText)
        // linkPreviewData may be null, and writeParcelable records the null so the read side gets
        // null back.
        parcel.writeParcelable(linkPreviewData, flags)
        parcel.writeByte(if (canDelete) 1 else 0)
        parcel.writeParcelable(activity, flags)
        parcel.writeByte(if (isDone) 1 else 0)
        parcel.writeByte(if (isUpdating) 1 else 0)
    }

    /**
     * Reports no special content flags for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR gives the static field Android looks up to rebuild instances. newArray
     * returns null-filled slots.
     */
    companion object CREATOR : Parcelable.Creator<ChildActivityReplyModelView> {
        override fun createFromParcel(parcel: Parcel): ChildActivityReplyModelView {
            return ChildActivityReplyModelView(parcel)
        }

        override fun newArray(size: Int): Array<ChildActivityReplyModelView?> {
            return arrayOfNulls(size)
        }

        private const val DONE_STATUS = "done"
    }

    /**
     * A mutable staging copy of the twelve properties, with the same defaults as the primary
     * constructor. Each setter returns the builder itself through apply so calls chain, and fields
     * never set keep their defaults.
     */
    class Builder : IBuilder<ChildActivityReplyModelView> {
        var id: String = ""
        var description: String = ""
        var status: String = ""
        var attachments: List<MediaModelView> = emptyList()
        var childModel: ChildModelView = ChildModelView()
        var repliedBy: RepliedByModel = RepliedByModel()
        var createdAtText: String = ""
        var linkPreviewData: AttachableLinkPreviewData?  = null
        var canDelete: Boolean = false
        var activity: ActivitiesModelView = ActivitiesModelView()
        var isDone: Boolean = false
        var isUpdating: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun description(description: String) = apply { this.description = description }
        fun status(status: String) = apply { this.status = status }
        fun attachments(attachments: List<MediaModelView>) = apply { this.attachments = attachments }
        fun childModel(childModel: ChildModelView) = apply { this.childModel = childModel }
        fun repliedBy(repliedBy: RepliedByModel) = apply { this.repliedBy = repliedBy }
        fun createdAtText(createdAtText: String) = apply { this.createdAtText = createdAtText }
        /**
         * This setter's name differs from the property it sets. Passing null clears a preview set
         * earlier.
         */
        fun linkPreview(linkPreviewData: AttachableLinkPreviewData?) = apply { this.linkPreviewData = linkPreviewData }
        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }
        fun activity(activity: ActivitiesModelView) = apply { this.activity = activity }
        fun isDone(isDone: Boolean) = apply { this.isDone = isDone }
        fun isUpdating(isUpdating: Boolean) = apply { this.isUpdating = isUpdating }

        /**
         * Passes the fields positionally, so their order must follow the primary constructor's
         * parameters. Each call makes a new instance holding the same list and object references
         * the builder holds.
         */
        override fun build(): ChildActivityReplyModelView {
            return ChildActivityReplyModelView(
                id, description, status, attachments, childModel, repliedBy,
                createdAtText, linkPreviewData, canDelete, activity, isDone, isUpdating
            )
        }
    }

}
