/*
 * A child of a class that can be parceled, listed and shown as a status entity. Values enter
 * through the constructor or through Builder, whose clone copies an existing child so that chained
 * setters change only a few fields before build creates a new one. writeToParcel and
 * Creator.createFromParcel must keep the same field order and encodings, with booleans stored as 1
 * or 0 ints. CREATOR is the static hook Android uses to rebuild the object. currentStatus,
 * statuses, checkInToday, checkInOutLogs and isSelected are var and can change after construction.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * A child of a class with its statuses of today. checkInOutLogs holds one "checkIn-checkOut" entry
 * per visit, e.g. "08:15-16:30"; registrationDate is epoch millis, -1 when unknown.
 */
class ClassChild(
    val id: String = "",
    val fullName: String = "",
    val avatar: String = "",
    var currentStatus: Status = Status(),
    val checkInOutStatus: String = "",
    var statuses: List<Status> = emptyList(),
    val lastStatuses: List<Status> = emptyList(),
    val registrationDate: Long = -1,
    val isSleepToday: Boolean = false,
    var checkInToday: Boolean = false,
    val sleepWakeup: List<String> = emptyList(),
    var checkInOutLogs: List<String> = emptyList(),
    val recipientId: String = "",
    val hasContacts: Boolean = false,
    val classModel: ClassModel = ClassModel(),
    val registrationDataDisplay: String = "",
    val showRegistrationDate: Boolean = false,
    var isSelected: Boolean = false
) : Parcelable, UserListItem, ClassStatusEntityModel {

    /**
     * Reads the var checkInToday on each access, so it follows later assignments.
     */
    val isCheckInToday: Boolean get() = checkInToday
    val name: String get() = fullName

    // The first word of the full name, and everything after it.
    val firstName: String get() = fullName.substringBefore(" ")
    /**
     * With no space, substringBefore returns the whole name and substringAfter returns the given
     * "". For example, "X" gives firstName "X" and lastName "", while "X Y Z" gives "X" and "Y Z".
     */
    val lastName: String get() = fullName.substringAfter(" ", "")

    /**
     * UserListItem and ClassStatusEntityModel read the name and avatar through these overrides,
     * which are backed by fullName, avatar and id.
     */
    override val userName: String get() = fullName
    override val userAvatar: String get() = avatar
    override val entityId: String get() = id
    override val entityName: String get() = fullName
    override val entityAvatar: String get() = avatar

    /**
     * Fields are written in constructor order and read back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fullName)
        parcel.writeString(avatar)
        // Requires Status to be Parcelable. It is read back with Status's class loader and falls
        // back to Status() on null.
        parcel.writeParcelable(currentStatus, flags)
        parcel.writeString(checkInOutStatus)
        // writeList stores each element with a type tag, so readArrayList needs a class loader
        // that can load Status.
        parcel.writeList(statuses)
        parcel.writeList(lastStatuses)
        // registrationDate keeps -1, meaning unknown, through the round trip.
        parcel.writeLong(registrationDate)
        // Booleans are written as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isSleepToday) 1 else 0)
        parcel.writeInt(if (checkInToday) 1 else 0)
        // String lists pair with createStringArrayList on the read side.
        parcel.writeStringList(sleepWakeup)
        parcel.writeStringList(checkInOutLogs)
        parcel.writeString(recipientId)
        parcel.writeInt(if (hasContacts) 1 else 0)
        parcel.writeParcelable(classModel, flags)
        parcel.writeString(registrationDataDisplay)
        parcel.writeInt(if (showRegistrationDate) 1 else 0)
        // isSelected is written last, so a new field must be appended at the same position in both
        // the writer and the reader.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassChild> = Creator()

        /**
         * Another name for the same Creator instance.
         */
        val PARCELABLE_CREATOR: Parcelable.Creator<ClassChild> = CREATOR
    }

    class Creator : Parcelable.Creator<ClassChild> {
        /**
         * The unchecked casts turn readArrayList's raw ArrayList into List<Status>. Null strings
         * and parcelables fall back to the constructor defaults.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = ClassChild(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(Status::class.java.classLoader) ?: Status(),
            parcel.readString() ?: "",
            parcel.readArrayList(Status::class.java.classLoader) as List<Status>,
            parcel.readArrayList(Status::class.java.classLoader) as List<Status>,
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.createStringArrayList() ?: arrayListOf(),
            parcel.createStringArrayList() ?: arrayListOf(),
            parcel.readString() ?: "",
            parcel.readInt() != 0,
            parcel.readParcelable(ClassModel::class.java.classLoader) ?: ClassModel(),
            parcel.readString() ?: "",
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int) = arrayOfNulls<ClassChild>(size)
    }

    /**
     * Starts from the constructor defaults, including registrationDate -1. It has no isSelected
     * field, so every child it builds has isSelected false.
     */
    class Builder : IBuilder<ClassChild> {
        private var id: String = ""
        private var fullName: String = ""
        private var avatar: String = ""
        private var currentStatus: Status = Status()
        private var checkInOutStatus: String = ""
        private var statuses: List<Status> = emptyList()
        private var lastStatuses: List<Status> = emptyList()
        private var registrationDate: Long = -1
        private var isSleepToday: Boolean = false
        private var checkInToday: Boolean = false
        private var sleepWakeup: List<String> = emptyList()
        private var checkInOutLogs: List<String> = emptyList()
        private var recipientId: String = ""
        private var hasContacts: Boolean = false
        private var classModel: ClassModel = ClassModel()
        private var registrationDataDisplay: String = ""
        private var showRegistrationDate: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun currentStatus(currentStatus: Status) = apply { this.currentStatus = currentStatus }
        fun checkInOutStatus(checkInOutStatus: String) = apply { this.checkInOutStatus = checkInOutStatus }
        fun statuses(statuses: List<Status>) = apply { this.statuses = statuses }
        fun lastStatuses(lastStatuses: List<Status>) = apply { this.lastStatuses = lastStatuses }
        fun registrationDate(registrationDate: Long) = apply { this.registrationDate = registrationDate }
        /**
         * Sets isSleepToday despite the setter's name.
         */
        fun setSleepToday(isSleepToday: Boolean) = apply { this.isSleepToday = isSleepToday }
        fun checkInToday(checkInToday: Boolean) = apply { this.checkInToday = checkInToday }
        fun sleepWakeUp(sleepWakeup: List<String>) = apply { this.sleepWakeup = sleepWakeup }
        fun checkInOutLogs(checkInOutLogs: List<String>) = apply { this.checkInOutLogs = checkInOutLogs }
        fun recipientId(recipientId: String) = apply { this.recipientId = recipientId }
        fun hasContacts(hasContacts: Boolean) = apply { this.hasContacts = hasContacts }
        fun classModel(classModel: ClassModel) = apply { this.classModel = classModel }
        fun registrationDataDisplay(registrationDataDisplay: String) =
            apply { this.registrationDataDisplay = registrationDataDisplay }
        fun showRegistrationDate(showRegistrationDate: Boolean) =
            apply { this.showRegistrationDate = showRegistrationDate }

        /**
         * Copies every field of child, so setters called afterwards change only what they set.
         */
        fun clone(child: ClassChild) = apply {
            id = child.id
            fullName = child.fullName
            avatar = child.avatar
            currentStatus = child.currentStatus
            checkInOutStatus = child.checkInOutStatus
            // Lists and the Status and ClassModel objects are assigned by reference, not copied,
            // so the clone and child share the same instances.
            statuses = child.statuses
            lastStatuses = child.lastStatuses
            registrationDate = child.registrationDate
            isSleepToday = child.isSleepToday
            checkInToday = child.checkInToday
            sleepWakeup = child.sleepWakeup
            checkInOutLogs = child.checkInOutLogs
            recipientId = child.recipientId
            hasContacts = child.hasContacts
            classModel = child.classModel
            registrationDataDisplay = child.registrationDataDisplay
            showRegistrationDate = child.showRegistrationDate
        }

        /**
         * Passes seventeen arguments positionally, in constructor order; isSelected, the
         * eighteenth, is left at false.
         */
        override fun build() = ClassChild(
            id, fullName, avatar, currentStatus, checkInOutStatus, statuses, lastStatuses,
            registrationDate, isSleepToday, checkInToday, sleepWakeup, checkInOutLogs, recipientId,
            hasContacts, classModel, registrationDataDisplay, showRegistrationDate
        )
    }
}
