/*
 * Holds the display and timing data for one activity as a mutable, Parcelable model that can be
 * passed between Android components. It also acts as a MultiItemEntity, so a multi-type adapter
 * can pick a row layout from itemViewType. Identity is the id alone, which is used by equals,
 * hashCode and toString. The Parcel constructor reads fields in the exact order that writeToParcel
 * writes them. The nested Builder assembles an instance field by field, and ItemTypes and
 * ActivityValidationError hold shared constants.
 */
package eu.soldebex.android.app.activity.create.presentation

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every property is a mutable var. startTimeMillis and endTimeMillis default to -1. dateMillis
 * defaults to the result of now(), evaluated each time an instance is constructed without that
 * argument.
 */
class ActivityDetailsModelView(
    var id: String = "",
    var title: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var date: String = "",
    var description: String = "",
    var photo: String = "",
    var recipients: MutableList<RecipientView> = mutableListOf(),
    var remainingRecipients: Int = 0,
    var totalInvitedChildren: Int = 0,
    var totalInvitedAdults: Int = 0,
    var canDelete: Boolean = false,
    var startDateDisplay: String = "",
    var endDateDisplay: String = "",
    var dayNameDisplay: String = "",
    var monthNameDisplay: String = "",
    var dayOfWeek: String = "",
    var itemViewType: Int = ItemTypes.TYPE_ITEM_VIEW,
    var startTimeMillis: Long = -1,
    var endTimeMillis: Long = -1,
    var dateMillis: Long = now(),
    var rsvp: Boolean = false,
    var isSelected: Boolean = false,
    var institutionId: String = ""
) : Parcelable, MultiItemEntity {

    /**
     * The multi-item adapter reads this value to choose the layout. It must be one of the
     * ItemTypes constants for the row to be laid out and bound.
     */
    override fun getItemType() = itemViewType

    /**
     * Equality and hashing look only at id, so two models with the same id but different titles or
     * times are equal. Hash-based collections and list lookups treat them as one entry.
     */
    override fun hashCode(): Int = id.hashCode()
    override fun equals(other: Any?): Boolean = other != null
            && other is ActivityDetailsModelView
            && this.id == other.id

    /**
     * String conversion, for example in logs, shows only the id.
     */
    override fun toString(): String {
        return id
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them, so inserting or moving a
     * field on only one side shifts every later read. A null string becomes "", a null recipients
     * list becomes an empty mutable list, and a boolean is read back as true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(RecipientView.CREATOR) ?: mutableListOf(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    )

    // Write order must match the order read by the Parcel constructor
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(date)
        parcel.writeString(description)
        parcel.writeString(photo)
        // The list is written as a typed list so that the constructor can rebuild it with
        // RecipientView.CREATOR.
        parcel.writeTypedList(recipients)
        parcel.writeInt(remainingRecipients)
        parcel.writeInt(totalInvitedChildren)
        parcel.writeInt(totalInvitedAdults)
        // Booleans are stored as a single byte, 1 for true and 0 for false. The constructor
        // reverses this by comparing the byte with 0.
        parcel.writeByte((if (canDelete) 1 else 0).toByte())
        parcel.writeString(startDateDisplay)
        parcel.writeString(endDateDisplay)
        parcel.writeString(dayNameDisplay)
        parcel.writeString(monthNameDisplay)
        parcel.writeString(dayOfWeek)
        parcel.writeInt(itemViewType)
        parcel.writeLong(startTimeMillis)
        parcel.writeLong(endTimeMillis)
        parcel.writeLong(dateMillis)
        parcel.writeByte((if (rsvp) 1 else 0).toByte())
        parcel.writeByte((if (isSelected) 1 else 0).toByte())
        parcel.writeString(institutionId)
    }

    /**
     * Returns 0, meaning no special contents are flagged for this Parcelable.
     */
    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field. Android's
     * Parcelable mechanism looks up that field to recreate instances.
     */
    companion object CREATOR : Parcelable.Creator<ActivityDetailsModelView> {
        override fun createFromParcel(parcel: Parcel) = ActivityDetailsModelView(parcel)

        /**
         * Returns an array of the requested size filled with nulls, for the framework to fill in.
         */
        override fun newArray(size: Int) = arrayOfNulls<ActivityDetailsModelView?>(size)
    }

    /**
     * These values must match the types registered with addItemType in the adapter, where 1
     * selects the activity row and 2 selects the add row.
     */
    object ItemTypes {
        const val TYPE_ITEM_VIEW = 1
        const val TYPE_ITEM_ADD = 2
    }

    /**
     * Each setter stores its value and returns the same builder, so calls can be chained before
     * build. The recipients list given to recipients() is stored and later handed to the model as
     * the same instance, not a copy.
     */
    class Builder : IBuilder<ActivityDetailsModelView> {

        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var date: String = ""
        private var startTime: String = ""
        private var endTime: String = ""
        private var photo: String = ""
        private var totalInvitedChildren: Int = 0
        private var totalInvitedAdults: Int = 0
        private var remainingRecipients: Int = 0
        private var recipients: MutableList<RecipientView> = mutableListOf()
        /**
         * There is no rsvp setter. This flag is passed into the model's rsvp property by build.
         */
        private var isReminder: Boolean = false
        private var canDelete: Boolean = false
        private var startDateDisplay: String = ""
        private var endDateDisplay: String = ""
        private var dayNameDisplay: String = ""
        private var monthNameDisplay: String = ""
        private var dayOfWeek: String = ""
        private var itemViewType: Int = ItemTypes.TYPE_ITEM_VIEW
        private var startTimeMillis: Long = -1
        private var endTimeMillis: Long = -1
        /**
         * This default differs from the model constructor's default of now(). A model built
         * without calling dateMillis() therefore carries -1 here.
         */
        private var dateMillis: Long = -1
        /**
         * Passed into the model's institutionId property by build.
         */
        private var institutionID: String = ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun institutionID(institutionID: String): Builder {
            this.institutionID = institutionID
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun description(description: String): Builder {
            this.description = description
            return this
        }

        fun date(date: String): Builder {
            this.date = date
            return this
        }

        fun startTime(startTime: String): Builder {
            this.startTime = startTime
            return this
        }

        fun endTime(endTime: String): Builder {
            this.endTime = endTime
            return this
        }

        fun photo(photo: String): Builder {
            this.photo = photo
            return this
        }

        fun remainingRecipients(remainingRecipients: Int): Builder {
            this.remainingRecipients = remainingRecipients
            return this
        }

        fun totalInvitedChildren(totalInvitedChildren: Int): Builder {
            this.totalInvitedChildren = totalInvitedChildren
            return this
        }

        fun totalInvitedAdults(totalInvitedAdults: Int): Builder {
            this.totalInvitedAdults = totalInvitedAdults
            return this
        }

        fun recipients(recipients: MutableList<RecipientView>): Builder {
            this.recipients = recipients
            return this
        }

        fun isReminder(isReminder: Boolean): Builder {
            this.isReminder = isReminder
            return this
        }

        fun canDelete(canDelete: Boolean): Builder {
            this.canDelete = canDelete
            return this
        }


        fun startDateDisplay(startDateDisplay: String): Builder {
            this.startDateDisplay = startDateDisplay
            return this
        }

        fun endDateDisplay(endDateDisplay: String): Builder {
            this.endDateDisplay = endDateDisplay
            return this
        }

        fun dayNameDisplay(dayNameDisplay: String): Builder {
            this.dayNameDisplay = dayNameDisplay
            return this
        }

        fun monthNameDisplay(monthNameDisplay: String): Builder {
            this.monthNameDisplay = monthNameDisplay
            return this
        }

        fun dayOfWeek(dayOfWeek: String): Builder {
            this.dayOfWeek = dayOfWeek
            return this
        }

        fun itemViewType(itemViewType: Int): Builder {
            this.itemViewType = itemViewType
            return this
        }

        fun dateMillis(dateMillis: Long): Builder {
            this.dateMillis = dateMillis
            return this
        }

        fun startTimeMillis(startTimeMillis: Long): Builder {
            this.startTimeMillis = startTimeMillis
            return this
        }

        fun endTimeMillis(endTimeMillis: Long): Builder {
            this.endTimeMillis = endTimeMillis
            return this
        }

        /**
         * Creates a new model from the current builder values without validating them. isSelected
         * is never set here, so it keeps its default of false. Calling build again gives a
         * separate instance that shares the same recipients list.
         */
        override fun build(): ActivityDetailsModelView {
            return ActivityDetailsModelView(
                id = this.id,
                title = this.title,
                startTime = this.startTime,
                endTime = this.endTime,
                date = this.date,
                description = this.description,
                photo = this.photo,
                recipients = this.recipients,
                remainingRecipients = this.remainingRecipients,
                totalInvitedChildren = this.totalInvitedChildren,
                totalInvitedAdults = this.totalInvitedAdults,
                canDelete = canDelete,
                startDateDisplay = startDateDisplay,
                endDateDisplay = endDateDisplay,
                dayNameDisplay = dayNameDisplay,
                monthNameDisplay = monthNameDisplay,
                dayOfWeek = dayOfWeek,
                itemViewType = itemViewType,
                startTimeMillis = startTimeMillis,
                endTimeMillis = endTimeMillis,
                dateMillis = dateMillis,
                rsvp = isReminder,
                institutionId = institutionID
            )
        }
    }

    /**
     * Holds only string constants. Nothing in this class produces or checks them.
     */
    class ActivityValidationError {
        companion object {
            const val TITLE = "title"
            const val DATE = "date"
            const val START_TIME = "start_time"
            const val END_TIME = "end_time"
            const val END_TIME_BEFORE_START = "end_time_before_start"
            const val RECIPIENTS = "recipients"
        }
    }
}
