/*
 * Holds one reminder entry (a count, a unit string and two display flags) and makes it Parcelable
 * so it can be passed between Android components. The Parcel constructor must read the fields in
 * the same order writeToParcel writes them: int, string, then two bytes.
 */
package eu.soldebex.android.app.holiday.save.model

import android.os.Parcel
import android.os.Parcelable

data class HolidayRemainderView(var remainderNum: Int, var remainderUnit: String, var showValidation: Boolean, var showWeek: Boolean) :
        Parcelable {
    /**
     * A null unit string read back becomes empty, so remainderUnit is never null after a round
     * trip through a Parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remainderNum)
        parcel.writeString(remainderUnit)
        parcel.writeByte(if (showValidation) 1 else 0)
        parcel.writeByte(if (showWeek) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HolidayRemainderView> {
        const val DAY_TYPE = "day"
        const val WEEK_TYPE = "week"
        override fun createFromParcel(parcel: Parcel): HolidayRemainderView {
            return HolidayRemainderView(parcel)
        }

        override fun newArray(size: Int): Array<HolidayRemainderView?> {
            return arrayOfNulls(size)
        }
    }
}
