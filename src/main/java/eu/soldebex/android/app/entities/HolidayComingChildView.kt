/*
 * One child's reply for a holiday, holding class, name, image, comment, withdrawn flag, from and
 * to times, full-day flag and age. isExpanded is the only var, so a list row can toggle it. The
 * class is Parcelable by hand, and the nested TestBuilder gives a sample instance.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

data class HolidayComingChildView(
    val id: String = "",
    val className: String = "",
    val name: String = "",
    val image: String = "",
    var isExpanded: Boolean = false,
    val comment: String = "",
    val isWithDrawn: Boolean = false,
    val from: String = "",
    val to: String = "",
    val isFullDay: Boolean = true,
    val age: String = ""
) : Parcelable {

    /**
     * Reads strings and bytes in exactly the order writeToParcel writes them, and a null string
     * becomes empty. Each Boolean comes back true for any non-zero byte, which matches the 1 or 0
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readString().orEmpty()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(className)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeByte(if (isExpanded) 1 else 0)
        parcel.writeString(comment)
        parcel.writeByte(if (isWithDrawn) 1 else 0)
        parcel.writeString(from)
        parcel.writeString(to)
        parcel.writeByte(if (isFullDay) 1 else 0)
        parcel.writeString(age)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HolidayComingChildView> {
        override fun createFromParcel(parcel: Parcel): HolidayComingChildView = HolidayComingChildView(parcel)

        override fun newArray(size: Int): Array<HolidayComingChildView?> = arrayOfNulls(size)
    }

    class TestBuilder {
        companion object {
            /**
             * The first four arguments are positional and comment and age are named, so
             * isExpanded, isWithDrawn, from and to keep their defaults and isFullDay stays true.
             */
            fun buildNormalHolidayComingChildView() =
                HolidayComingChildView("1", "Butterflies", "Alice Smith", "", comment = "Coming all day", age = "3 years")
        }
    }
}
