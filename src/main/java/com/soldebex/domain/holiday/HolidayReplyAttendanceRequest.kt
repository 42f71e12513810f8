/*
 * Holds a from/to pair of strings and parcels them as two strings, from first and then to.
 */
package com.soldebex.domain.holiday

import android.os.Parcel
import android.os.Parcelable

data class HolidayReplyAttendanceRequest(
    var from: String = "",
    var to: String = ""
) : Parcelable {
    /**
     * The read order must match writeToParcel, or from and to would swap. A null string reads back
     * as empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(from)
        parcel.writeString(to)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HolidayReplyAttendanceRequest> {
        override fun createFromParcel(parcel: Parcel): HolidayReplyAttendanceRequest {
            return HolidayReplyAttendanceRequest(parcel)
        }

        override fun newArray(size: Int): Array<HolidayReplyAttendanceRequest?> {
            return arrayOfNulls(size)
        }
    }
}
