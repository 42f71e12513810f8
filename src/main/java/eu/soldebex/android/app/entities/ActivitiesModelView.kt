/*
 * Holds one activity entry for display, with reply stats, recipients, children and attachments,
 * and lets Android pass it between components through a Parcel. Writing goes through writeToParcel
 * and reading through the Parcel constructor, which CREATOR calls, so the two must handle fields
 * in the same order. The nested Builder keeps a mutable copy of every field with the same defaults
 * and passes them to the primary constructor in build().
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.soldebex.domain.entities.AttachableLinkPreviewData
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every property has a default, so an instance built with no arguments is valid; deadLine and
 * linkPreviewData are the only properties that can be null.
 */
class ActivitiesModelView(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val publishedDate: String = "",
    val deadLine: String? = null,
    val status: String = "",
    val attachments: List<MediaModelView> = listOf(),
    val linkPreviewData: AttachableLinkPreviewData? = null,
    val postedByModel: AuthorModelView = AuthorModelView(),
    val recipientsList: List<RecipientView> = listOf(),
    val repliesStats: ActivitiesRepliesStatsModelView = ActivitiesRepliesStatsModelView(),
    val formattedPublishTime: String = "",
    val deadLineDateText: String = "",
    val isActive: Boolean = false,
    val childrenList: List<ChildModelView> = listOf(),
    val isPassed: Boolean = false
) : Parcelable {

    /**
     * Holds the status text "active" to compare against status; isActive is a separate flag and is
     * not derived from status in this class.
     */
    object STATUS {
        const val ACTIVE_STATUS: String = "active"
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A null string read for a
     * non-null property becomes an empty string, while deadLine keeps null. The !! on lists and
     * nested parcelables throws NullPointerException if the parcel held null in that slot.
     * Booleans come back from a byte, and any nonzero byte counts as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(MediaModelView.CREATOR)!!,
        parcel.readParcelable(AttachableLinkPreviewData::class.java.classLoader),
        parcel.readParcelable(AuthorModelView::class.java.classLoader)!!,
        parcel.createTypedArrayList(RecipientView.CREATOR)!!,
        parcel.readParcelable(ActivitiesRepliesStatsModelView::class.java.classLoader)!!,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.createTypedArrayList(ChildModelView.CREATOR)!!,
        parcel.readByte() != 0.toByte()
    )

    /**
     * The write order must match the Parcel constructor exactly: a field added in only one place,
     * or at a different position, shifts every later read. A null linkPreviewData is written as a
     * null marker, which readParcelable turns back into null. Booleans are written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(publishedDate)
        parcel.writeString(deadLine)
        parcel.writeString(status)
        parcel.writeTypedList(attachments)
        parcel.writeParcelable(linkPreviewData, flags)
        parcel.writeParcelable(postedByModel, flags)
        parcel.writeTypedList(recipientsList)
        parcel.writeParcelable(repliesStats, flags)
        parcel.writeString(formattedPublishTime)
        parcel.writeString(deadLineDateText)
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeTypedList(childrenList)
        parcel.writeByte(if (isPassed) 1 else 0)
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so Android can find it as the static CREATOR field;
     * newArray gives an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<ActivitiesModelView> {
        override fun createFromParcel(parcel: Parcel): ActivitiesModelView {
            return ActivitiesModelView(parcel)
        }

        override fun newArray(size: Int): Array<ActivitiesModelView?> {
            return arrayOfNulls(size)
        }

        /**
         * The int codes and text forms come in pairs: PENDING is 0 with "pending", DONE is 1 with
         * "done", and NOT_REPLIED is 2 with "not_replied". This class does not convert between
         * them.
         */
        const val PENDING = 0
        const val PENDING_TEXT = "pending"
        const val DONE = 1
        const val DONE_TEXT = "done"
        const val NOT_REPLIED = 2
        const val NOT_REPLIED_TEXT = "not_replied"
    }

    /**
     * Each setter returns this same Builder through apply, so calls can be chained in any order. A
     * second call to the same setter replaces the earlier value, and lists are stored by
     * reference, not copied.
     */
    class Builder : IBuilder<ActivitiesModelView> {
        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var publishedDate: String = ""
        private var deadLine: String? = null
        private var status: String = ""
        private var attachments: List<MediaModelView> = listOf()
        private var linkPreviewData: AttachableLinkPreviewData? = null
        private var postedByModel: AuthorModelView = AuthorModelView()
        private var recipientsList: List<RecipientView> = listOf()
        private var repliesStats: ActivitiesRepliesStatsModelView = ActivitiesRepliesStatsModelView()
        private var formattedPublishTime: String = ""
        private var deadLineDateText: String = ""
        private var isActive: Boolean = false
        private var childrenList: List<ChildModelView> = listOf()
        private var isPassed: Boolean = false

        fun postedByModel(postedByModel: AuthorModelView) =
            apply { this.postedByModel = postedByModel }

        fun recipientsList(recipientsList: List<RecipientView>) =
            apply { this.recipientsList = recipientsList }

        fun repliesStats(repliesStats: ActivitiesRepliesStatsModelView) =
            apply { this.repliesStats = repliesStats }

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        /**
         * Replaces the whole attachments list and does not add to it.
         */
        fun attachment(attachments: List<MediaModelView>) = apply {
            this.attachments = attachments
        }
        fun linkPreviewData(linkPreviewData: AttachableLinkPreviewData?) = apply {
            this.linkPreviewData = linkPreviewData
        }
        fun publishedDate(publishedDate: String) =
            apply { this.publishedDate = publishedDate }

        fun deadLine(deadLine: String?) =
            apply { this.deadLine = deadLine }

        fun status(status: String) = apply { this.status = status }
        fun formattedPublishTime(formattedPublishTime: String) =
            apply { this.formattedPublishTime = formattedPublishTime }

        fun deadLineDateText(deadLineDateText: String) =
            apply { this.deadLineDateText = deadLineDateText }

        fun isActive(isActive: Boolean) =
            apply { this.isActive = isActive }

        fun childrenList(childrenList: List<ChildModelView>) =
            apply { this.childrenList = childrenList }

        fun isPassed(isPassed: Boolean) =
            apply { this.isPassed = isPassed }


        /**
         * Passes named arguments, so the order here need not match the constructor. The builder
         * can be reused, and each call creates a new instance from the current values.
         */
        override fun build(): ActivitiesModelView {
            return ActivitiesModelView(
                id = id,
                title = title,
                description = description,
                attachments = attachments,
                linkPreviewData = linkPreviewData,
                publishedDate = publishedDate,
                deadLine = deadLine,
                status = status,
                postedByModel = postedByModel,
                recipientsList = recipientsList,
                repliesStats = repliesStats,
                formattedPublishTime = formattedPublishTime,
                deadLineDateText = deadLineDateText,
                isActive = isActive,
                childrenList = childrenList,
                isPassed = isPassed
            )
        }
    }
}
