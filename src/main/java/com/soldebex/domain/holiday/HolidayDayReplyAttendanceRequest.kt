/*
 * Carries a child id, a day id, an attendance flag, a comment, an all-days flag, a nested from/to
 * pair and a date string through an Android Parcel. The Parcel constructor reads fields in the
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.soldebex.domain.holiday

import android.os.Parcel
import android.os.Parcelable

data class HolidayDayReplyAttendanceRequest(
    var childId: Int = 0,
    var dayId: Int = 0,
    var isAttending: Boolean = false,
    var comment: String = "",
    var isAllDaysComment: Boolean = false,
    var attendance: HolidayReplyAttendanceRequest = HolidayReplyAttendanceRequest(),
    var dayDate: String = ""
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel wrote them. A nonzero byte reads as true. A null
     * string or null nested object falls back to its default, so the properties stay non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(HolidayReplyAttendanceRequest::class.java.classLoader) ?: HolidayReplyAttendanceRequest(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(childId)
        parcel.writeInt(dayId)
        // True is stored as byte 1 and false as 0, which matches the != 0 test on read.
        parcel.writeByte(if (isAttending) 1 else 0)
        parcel.writeString(comment)
        parcel.writeByte(if (isAllDaysComment) 1 else 0)
        // writeParcelable records the class name, so the reader can find that class's CREATOR
        // through the class loader it passes.
        parcel.writeParcelable(attendance, flags)
        parcel.writeString(dayDate)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HolidayDayReplyAttendanceRequest> {
        override fun createFromParcel(parcel: Parcel): HolidayDayReplyAttendanceRequest {
            return HolidayDayReplyAttendanceRequest(parcel)
        }

        override fun newArray(size: Int): Array<HolidayDayReplyAttendanceRequest?> {
            return arrayOfNulls(size)
        }
    }
}
