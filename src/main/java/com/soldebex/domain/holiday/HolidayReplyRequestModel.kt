/*
 * Bundles a child id, full-day and attending flags, an all-days comment, one shared from/to pair
 * and a list of per-day entries into a single Parcelable. Reading and writing follow the same
 * field order. The nested pair and each list element are rebuilt by their own Parcel constructors.
 */
package com.soldebex.domain.holiday

import android.os.Parcel
import android.os.Parcelable

data class HolidayReplyRequestModel(
    var childId: Int = 0,
    var isFullDay: Boolean = false,
    var isAttending: Boolean = false,
    var parentAllDaysComment: String = "",
    var holidayReplyAttendanceRequest: HolidayReplyAttendanceRequest = HolidayReplyAttendanceRequest(),
    var replies: List<HolidayDayReplyAttendanceRequest> = listOf()
) : Parcelable {
    /**
     * createTypedArrayList rebuilds each element through HolidayDayReplyAttendanceRequest.CREATOR.
     * A null list comes back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readParcelable(HolidayReplyAttendanceRequest::class.java.classLoader) ?: HolidayReplyAttendanceRequest(),
        parcel.createTypedArrayList(HolidayDayReplyAttendanceRequest.CREATOR) ?: listOf()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(childId)
        parcel.writeByte(if (isFullDay) 1 else 0)
        parcel.writeByte(if (isAttending) 1 else 0)
        parcel.writeString(parentAllDaysComment)
        parcel.writeParcelable(holidayReplyAttendanceRequest, flags)
        // writeTypedList writes the element count and then each element without its class name.
        // This is why the read side has to name the element CREATOR explicitly.
        parcel.writeTypedList(replies)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HolidayReplyRequestModel> {
        override fun createFromParcel(parcel: Parcel): HolidayReplyRequestModel {
            return HolidayReplyRequestModel(parcel)
        }

        override fun newArray(size: Int): Array<HolidayReplyRequestModel?> {
            return arrayOfNulls(size)
        }
    }
}
