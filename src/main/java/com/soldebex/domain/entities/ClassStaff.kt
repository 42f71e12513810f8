/*
 * A staff member of a class that is passed between screens as a Parcelable whose writing and
 * reading are coded by hand. A parcel carries no field names, so writeToParcel and
 * createFromParcel must handle the same fields in the same order. If a string is read back as
 * null, it becomes an empty string. name, userName and the name parts all come from fullName, and
 * userAvatar comes from avatar. The fluent Builder creates instances in code. currentStatus,
 * statuses, checkedInToday, checkInOutLogs and isSelected can still change on the instance
 * afterwards.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * A staff member of a class with the statuses of today. checkInOutLogs holds one
 * "checkIn-checkOut" entry per visit; checkInStatus holds the attendance bounds of the day.
 */
class ClassStaff(
    val id: String = "",
    val fullName: String = "",
    val avatar: String = "",
    var currentStatus: Status = Status(),
    val checkInStatus: List<AttendanceBound> = emptyList(),
    val checkInOutStatus: String = "",
    var statuses: List<Status> = emptyList(),
    val lastStatuses: List<Status> = emptyList(),
    var checkedInToday: Boolean = false,
    var checkInOutLogs: List<String> = emptyList(),
    val recipientId: String = "",
    var isSelected: Boolean = false
) : Parcelable, UserListItem {

    val name: String get() = fullName

    // The first word of the full name, and everything after it.
    val firstName: String get() = fullName.substringBefore(" ")
    /**
     * A name with no space gives an empty lastName and a firstName equal to the whole name. "Anna
     * Maria Berg" gives firstName "Anna" and lastName "Maria Berg".
     */
    val lastName: String get() = fullName.substringAfter(" ", "")

    /**
     * These two members meet UserListItem with the full name and the avatar.
     */
    override val userName: String get() = fullName
    override val userAvatar: String get() = avatar

    /**
     * Fields are written in constructor order and read back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fullName)
        parcel.writeString(avatar)
        // This is read back with readParcelable using the Status class loader, and a null result
        // becomes a new Status().
        parcel.writeParcelable(currentStatus, flags)
        // This pairs with createTypedArrayList(AttendanceBound.CREATOR) on the reading side.
        parcel.writeTypedList(checkInStatus)
        parcel.writeString(checkInOutStatus)
        // Both status lists are read back with readArrayList and an unchecked cast to
        // List<Status>.
        parcel.writeList(statuses)
        parcel.writeList(lastStatuses)
        // Booleans travel as 1 or 0 and are read back as true for any value other than zero.
        parcel.writeInt(if (checkedInToday) 1 else 0)
        parcel.writeStringList(checkInOutLogs)
        parcel.writeString(recipientId)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives ClassStaff the static CREATOR field that the Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<ClassStaff> {
        /**
         * This is needed because readArrayList returns an untyped list that is cast to
         * List<Status>.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = ClassStaff(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(Status::class.java.classLoader) ?: Status(),
            parcel.createTypedArrayList(AttendanceBound.CREATOR) ?: arrayListOf(),
            parcel.readString() ?: "",
            parcel.readArrayList(Status::class.java.classLoader) as List<Status>,
            parcel.readArrayList(Status::class.java.classLoader) as List<Status>,
            parcel.readInt() != 0,
            parcel.createStringArrayList() ?: arrayListOf(),
            parcel.readString() ?: "",
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<ClassStaff>(size)
    }

    /**
     * The builder has no isSelected setting, so every built instance starts unselected.
     */
    class Builder : IBuilder<ClassStaff> {
        private var id: String = ""
        private var fullName: String = ""
        private var avatar: String = ""
        private var currentStatus: Status = Status()
        private var checkInStatus: List<AttendanceBound> = emptyList()
        private var checkInOutStatus: String = ""
        private var statuses: List<Status> = emptyList()
        private var lastStatuses: List<Status> = emptyList()
        private var checkedInToday: Boolean = false
        private var checkInOutLogs: List<String> = emptyList()
        private var recipientId: String = ""

        /**
         * Each setter stores its value and returns the builder through apply, so calls can be
         * chained.
         */
        fun id(id: String) = apply { this.id = id }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun currentStatus(currentStatus: Status) = apply { this.currentStatus = currentStatus }
        fun checkInStatus(checkInStatus: List<AttendanceBound>) = apply { this.checkInStatus = checkInStatus }
        fun checkInOutStatus(checkInOutStatus: String) = apply { this.checkInOutStatus = checkInOutStatus }
        fun statuses(statuses: List<Status>) = apply { this.statuses = statuses }
        fun lastStatuses(lastStatuses: List<Status>) = apply { this.lastStatuses = lastStatuses }
        fun checkedInToday(checkedInToday: Boolean) = apply { this.checkedInToday = checkedInToday }
        fun checkInOutLogs(checkInOutLogs: List<String>) = apply { this.checkInOutLogs = checkInOutLogs }
        fun recipientId(recipientId: String) = apply { this.recipientId = recipientId }

        /**
         * Arguments are passed by position in constructor order, and isSelected takes its default
         * of false.
         */
        override fun build() = ClassStaff(
            id, fullName, avatar, currentStatus, checkInStatus, checkInOutStatus, statuses,
            lastStatuses, checkedInToday, checkInOutLogs, recipientId
        )
    }
}
