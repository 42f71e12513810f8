/*
 * Holds one selectable attendance option and lets it travel in a Parcel; the companion is the
 * Parcelable creator and also defines the option ids. The reading constructor must take fields in
 * exactly the order writeToParcel writes them.
 */
package eu.soldebex.android.app.children.attendance.models

import android.os.Parcel
import android.os.Parcelable

data class AttendanceOptionsModel(
    val id: Int, val text: String, var selected: Boolean, var enabled: Boolean,
    val typeIcon: Int? = null, val infoText: String? = null
) : Parcelable {

    /**
     * A null text or infoText that writeString stored as null comes back here as an empty string,
     * so infoText does not round-trip as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(text)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeByte(if (enabled) 1 else 0)
        // writeValue keeps the nullable icon id boxed so that null survives, and readValue with
        // as? Int restores it.
        parcel.writeValue(typeIcon)
        parcel.writeString(infoText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttendanceOptionsModel> {

        /**
         * ALL_DAYS and CUSTOM_DAYS are the ids that ChildAttendanceViewModel builds its list with
         * and compares against.
         */
        const val ALL_DAYS = 0
        const val CUSTOM_DAYS = 1
        const val SICK_DAYS = 2
        const val VACATION_DAYS = 3
        override fun createFromParcel(parcel: Parcel): AttendanceOptionsModel {
            return AttendanceOptionsModel(parcel)
        }

        override fun newArray(size: Int): Array<AttendanceOptionsModel?> {
            return arrayOfNulls(size)
        }
    }
}
