/*
 * Holds an administrator's view of one event: the shared event details passed up to BaseEventView,
 * plus reply sections, attending, not-attending and did-not-reply counts and user lists, and
 * delete or edit flags. Instances come from the nested Builder or are restored from a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor read and write one flat sequence of
 * values with no field tags, so the two must list every value in the same order and with the same
 * read or write call. Adding, removing or reordering a value in one place without the other shifts
 * every later value.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so a no-argument instance has empty strings, zero counts, empty
 * lists and false flags. Only the parameters declared with val or var become properties of this
 * class; the rest are passed up to BaseEventView. canDeleteEvent and canEditEvent are var, so they
 * can be set after construction.
 */
class EventAdminView constructor(
    id: String = "",
    institutionId: String = "",
    title: String = "",
    description: String = "",
    recipients: List<RecipientView> = listOf(),
    remainingRecipients: String = "",
    date: String = "",
    dateDisplay: String = "",
    dayOfWeek: String = "",
    day: String = "",
    month: String = "",
    startTime: String = "",
    startTimeShort: String = "",
    endTime: String = "",
    endTimeShort: String = "",
    rsvbRequired: Boolean = false,
    eventFor: String = "",
    replyDate: String = "",
    replyDateShort: String = "",
    replyDateRemaining: Int = 0,
    sendReminder: Boolean = false,
    totalInvitedChildren: Int = 0,
    totalInvitedAdults: Int = 0,
    photo: String? = "",
    showPhoto: Boolean = false,
    val extraChildren: Int = 0,
    val extraAdults: Int = 0,
    val adminReplies: List<EventReplySectionView> = listOf(),
    val attendingChildrenCount: Int = 0,
    val attendingStaffCount: Int = 0,
    val attendingChildren: List<EventUserView> = listOf(),
    val attendingStaff: List<EventUserView> = listOf(),
    val notAttendingChildrenCount: Int = 0,
    val notAttendingStaffCount: Int = 0,
    val notAttendingChildren: List<EventUserView> = listOf(),
    val notAttendingStaff: List<EventUserView> = listOf(),
    val didNotReplyChildrenCount: Int = 0,
    val didNotReplyStaffCount: Int = 0,
    val didNotReplyChildren: List<EventUserView> = listOf(),
    val didNotReplyStaff: List<EventUserView> = listOf(),
    val canDelete: Boolean = false,
    var canDeleteEvent: Boolean = false,
    var canEditEvent: Boolean = false
) : BaseEventView(
    id,
    institutionId,
    title,
    description,
    recipients,
    remainingRecipients,
    date,
    dateDisplay,
    dayOfWeek,
    day,
    month,
    startTime,
    startTimeShort,
    endTime,
    endTimeShort,
    rsvbRequired,
    eventFor,
    replyDate,
    replyDateShort,
    replyDateRemaining,
    sendReminder,
    totalInvitedChildren,
    totalInvitedAdults,
    photo,
    showPhoto
), Parcelable {

    // Each private field starts at the same default as the matching constructor parameter, so any
    // setter that is never called leaves that default in the built object. There is no setter for
    // canDeleteEvent or canEditEvent, so build() always leaves both false and callers must assign
    // them on the returned instance.
    class Builder : IBuilder<EventAdminView> {
        private var id = ""
        private var institutionId = ""
        private var title = ""
        private var description = ""
        private var recipients = listOf<RecipientView>()
        private var remainingRecipients = ""
        private var date = ""
        private var dateDisplay = ""
        private var dayOfWeek = ""
        private var day = ""
        private var month = ""
        private var startTime = ""
        private var startTimeShort = ""
        private var endTime = ""
        private var endTimeShort = ""
        private var rsvbRequired = false
        private var eventFor = ""
        private var replyDate = ""
        private var replyDateShort = ""
        private var replyDateRemaining = 0
        private var sendReminder = false
        private var totalInvitedChildren = 0
        private var totalInvitedAdults = 0
        private var photo: String? = ""
        private var showPhoto = false
        private var extraChildren = 0
        private var extraAdults = 0
        private var adminReplies: List<EventReplySectionView> = listOf()
        private var attendingChildrenCount = 0
        private var attendingStaffCount = 0
        private var attendingChildren: List<EventUserView> = listOf()
        private var attendingStaff: List<EventUserView> = listOf()
        private var notAttendingChildrenCount = 0
        private var notAttendingStaffCount = 0
        private var notAttendingChildren: List<EventUserView> = listOf()
        private var notAttendingStaff: List<EventUserView> = listOf()
        private var didNotReplyChildrenCount = 0
        private var didNotReplyStaffCount = 0
        private var didNotReplyChildren: List<EventUserView> = listOf()
        private var didNotReplyStaff: List<EventUserView> = listOf()
        private var canDelete = false

        /**
         * Every setter uses apply and returns this Builder, so calls can be chained and end with
         * build().
         */
        fun id(id: String) = apply { this.id = id }
        fun institutionId(institutionId: String) = apply {
            this.institutionId = institutionId
        }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        fun recipients(recipients: List<RecipientView>) = apply { this.recipients = recipients }
        fun remainingRecipients(remainingRecipients: String) = apply {
            this.remainingRecipients = remainingRecipients
        }
        fun date(date: String) = apply { this.date = date }
        fun dateDisplay(dateDisplay: String) = apply { this.dateDisplay = dateDisplay }
        fun dayOfWeek(dayOfWeek: String) = apply { this.dayOfWeek = dayOfWeek }
        fun day(day: String) = apply { this.day = day }
        fun month(month: String) = apply { this.month = month }
        fun startTime(startTime: String) = apply { this.startTime = startTime }
        /**
         * The parameter is named startTime but it sets startTimeShort; endTimeShort and
         * replyDateShort below follow the same pattern.
         */
        fun startTimeShort(startTime: String) = apply { this.startTimeShort = startTime }
        fun endTime(endTime: String) = apply { this.endTime = endTime }
        fun endTimeShort(endTime: String) = apply { this.endTimeShort = endTime }
        /**
         * The public setter name differs from the field it sets: reservationRequired(true) stores
         * true in rsvbRequired.
         */
        fun reservationRequired(rsvbRequired: Boolean) = apply {
            this.rsvbRequired = rsvbRequired
        }
        fun eventFor(eventFor: String) = apply { this.eventFor = eventFor }
        fun replyDate(replyDate: String) = apply { this.replyDate = replyDate }
        fun replyDateShort(replyDate: String) = apply { this.replyDateShort = replyDate }
        fun replyDateRemaining(replyDateRemaining: Int) = apply {
            this.replyDateRemaining = replyDateRemaining
        }
        fun sendReminder(sendReminder: Boolean) = apply { this.sendReminder = sendReminder }
        fun totalInvitedChildren(totalInvitedChildren: Int) = apply {
            this.totalInvitedChildren = totalInvitedChildren
        }
        fun totalInvitedAdults(totalInvitedAdults: Int) = apply {
            this.totalInvitedAdults = totalInvitedAdults
        }
        fun photo(photo: String?) = apply { this.photo = photo }
        fun showPhoto(showPhoto: Boolean) = apply { this.showPhoto = showPhoto }
        fun extraChildren(extraChildren: Int) = apply { this.extraChildren = extraChildren }
        fun extraAdults(extraAdults: Int) = apply { this.extraAdults = extraAdults }
        /**
         * Stores the given list reference as it is, which is the same thing every list setter here
         * does.
         */
        fun adminReplies(replies: List<EventReplySectionView>) = apply {
            this.adminReplies = replies
        }
        fun attendingChildrenCount(attendingChildrenCount: Int) = apply {
            this.attendingChildrenCount = attendingChildrenCount
        }
        fun attendingStaffCount(attendingStaffCount: Int) = apply {
            this.attendingStaffCount = attendingStaffCount
        }
        fun attendingChildren(children: List<EventUserView>) = apply {
            this.attendingChildren = children
        }
        fun attendingStaff(staff: List<EventUserView>) = apply {
            this.attendingStaff = staff
        }
        fun notAttendingChildrenCount(notAttendingChildrenCount: Int) = apply {
            this.notAttendingChildrenCount = notAttendingChildrenCount
        }
        fun notAttendingStaffCount(notAttendingStaffCount: Int) = apply {
            this.notAttendingStaffCount = notAttendingStaffCount
        }
        fun notAttendingChildren(children: List<EventUserView>) = apply {
            this.notAttendingChildren = children
        }
        fun notAttendingStaff(staff: List<EventUserView>) = apply {
            this.notAttendingStaff = staff
        }
        /**
         * These two counts are set on their own and are not derived from the sizes of the
         * didNotReply lists, so nothing keeps a count and its list in step; the same applies to
         * the attending and not-attending pairs.
         */
        fun didNotReplyChildrenCount(count: Int) = apply { this.didNotReplyChildrenCount = count }
        fun didNotReplyStaffCount(count: Int) = apply { this.didNotReplyStaffCount = count }
        fun didNotReplyChildren(children: List<EventUserView>) = apply {
            this.didNotReplyChildren = children
        }
        fun didNotReplyStaff(staff: List<EventUserView>) = apply {
            this.didNotReplyStaff = staff
        }
        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }

        /**
         * Arguments are passed by position, so their order must match the primary constructor's
         * parameter order exactly. Two adjacent values of the same type, such as startTime and
         * startTimeShort, would compile even if swapped. canDelete is the last argument, and the
         * two trailing var flags take their default of false.
         */
        override fun build(): EventAdminView = EventAdminView(
            id,
            institutionId,
            title,
            description,
            recipients,
            remainingRecipients,
            date,
            dateDisplay,
            dayOfWeek,
            day,
            month,
            startTime,
            startTimeShort,
            endTime,
            endTimeShort,
            rsvbRequired,
            eventFor,
            replyDate,
            replyDateShort,
            replyDateRemaining,
            sendReminder,
            totalInvitedChildren,
            totalInvitedAdults,
            photo,
            showPhoto,
            extraChildren,
            extraAdults,
            adminReplies,
            attendingChildrenCount,
            attendingStaffCount,
            attendingChildren,
            attendingStaff,
            notAttendingChildrenCount,
            notAttendingStaffCount,
            notAttendingChildren,
            notAttendingStaff,
            didNotReplyChildrenCount,
            didNotReplyStaffCount,
            didNotReplyChildren,
            didNotReplyStaff,
            canDelete
        )
    }

    // Reads the values in exactly the order writeToParcel writes them. A null string is turned
    // into "" except for photo, which stays nullable. A boolean is decoded as 1 == readInt(), so 1
    // becomes true and 0 or any other number becomes false. The !! on each typed list assumes the
    // list was written as non-null, which holds for parcels from writeToParcel because every list
    // property is non-nullable.
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.createTypedArrayList(RecipientView.CREATOR)!!,
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        1 == source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt(),
        ArrayList<EventReplySectionView>().apply {
            // readList fills a MutableList<Any?>, so the typed ArrayList is cast to that type;
            // element types are not checked here. This matches writeList at the write side, unlike
            // the typed lists, and the class loader is used to find each element's class.
            source.readList(this as MutableList<Any?>, EventReplySectionView::class.java.classLoader)
        },
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(EventUserView.CREATOR)!!,
        source.createTypedArrayList(EventUserView.CREATOR)!!,
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(EventUserView.CREATOR)!!,
        source.createTypedArrayList(EventUserView.CREATOR)!!,
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(EventUserView.CREATOR)!!,
        source.createTypedArrayList(EventUserView.CREATOR)!!,
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )

    // Returns 0, meaning the parcel carries no file descriptors.
    override fun describeContents() = 0

    // Writes each value in the order the Parcel constructor reads it. For example, rsvbRequired =
    // true is written as 1 and read back as 1 == 1, which is true. Lists are written with
    // writeTypedList, except adminReplies.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(institutionId)
        writeString(title)
        writeString(description)
        writeTypedList(recipients)
        writeString(remainingRecipients)
        writeString(date)
        writeString(dateDisplay)
        writeString(dayOfWeek)
        writeString(day)
        writeString(month)
        writeString(startTime)
        // Whatever startTimeDisplay returns is what the Parcel constructor reads back into its
        // startTimeShort position; the endTimeDisplay and replyDateDisplay slots below pair the
        // same way with endTimeShort and replyDateShort.
        writeString(startTimeDisplay)
        writeString(endTime)
        writeString(endTimeDisplay)
        writeInt((if (rsvbRequired) 1 else 0))
        writeString(eventFor)
        writeString(replyDate)
        writeString(replyDateDisplay)
        writeInt(replyDateRemaining)
        writeInt((if (sendReminder) 1 else 0))
        writeInt(totalInvitedChildren)
        writeInt(totalInvitedAdults)
        // photo is nullable, and writeString accepts null, so a null photo is read back as null
        // rather than "".
        writeString(photo)
        writeInt((if (showPhoto) 1 else 0))
        writeInt(extraChildren)
        writeInt(extraAdults)
        // Written untyped with writeList, so it must be read back with readList and a class
        // loader, as the Parcel constructor does.
        writeList(adminReplies)
        writeInt(attendingChildrenCount)
        writeInt(attendingStaffCount)
        writeTypedList(attendingChildren)
        writeTypedList(attendingStaff)
        writeInt(notAttendingChildrenCount)
        writeInt(notAttendingStaffCount)
        writeTypedList(notAttendingChildren)
        writeTypedList(notAttendingStaff)
        writeInt(didNotReplyChildrenCount)
        writeInt(didNotReplyStaffCount)
        writeTypedList(didNotReplyChildren)
        writeTypedList(didNotReplyStaff)
        // The last three ints are canDelete, canDeleteEvent and canEditEvent, read back in that
        // same order as the last three constructor arguments.
        writeInt((if (canDelete) 1 else 0))
        writeInt((if (canDeleteEvent) 1 else 0))
        writeInt((if (canEditEvent) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventAdminView> {
            override fun createFromParcel(source: Parcel): EventAdminView = EventAdminView(source)
            // Returns an array of nulls of the requested size for the framework to fill in when it
            // unparcels arrays.
            override fun newArray(size: Int): Array<EventAdminView?> = arrayOfNulls(size)
        }
    }
}
