/*
 * Carries four time values as optional strings: start, end, current and closing. It implements
 * Parcelable so they can be passed between Android components. The four strings are written and
 * read in the same order. The Builder keeps non-null strings that default to empty.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

class AttendanceBound(var startTime: String? = "", var endTime: String? = "", var currentTime: String? = "", var closingTime: String? = "") :
    Parcelable {
    /**
     * The four strings are read in the order writeToParcel writes them. Unlike in Attachment,
     * there is no orEmpty(), so a null that was written comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(currentTime)
        parcel.writeString(closingTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttendanceBound> {
        override fun createFromParcel(parcel: Parcel): AttendanceBound {
            return AttendanceBound(parcel)
        }

        override fun newArray(size: Int): Array<AttendanceBound?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * These fields are non-null Strings, so an instance made by build() never has a null time,
     * even though the class itself accepts null.
     */
    class Builder : IBuilder<AttendanceBound> {

        private var startTime: String = ""
        private var endTime: String = ""
        private var currentTime: String = ""
        private var closingTime: String = ""

        fun startTime(startTime: String) = apply { this.startTime = startTime }
        fun endTime(endTime: String) = apply { this.endTime = endTime }
        fun currentTime(currentTime: String) = apply { this.currentTime = currentTime }
        fun closingTime(closingTime: String) = apply { this.closingTime = closingTime }


        override fun build(): AttendanceBound =
            AttendanceBound(
                startTime,
                endTime,
                currentTime,
                closingTime
            )

    }
}
