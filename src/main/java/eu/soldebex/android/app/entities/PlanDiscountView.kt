/*
 * Plan discount entry that is parcelled by hand. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them, and CREATOR rebuilds instances from that constructor.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

class PlanDiscountView(
    val id: String = "",
    val name: String = "",
    val percentage: Double = 0.0,
    val isActive: Boolean = false,
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * Reads must follow the write order exactly. A null string reads back as empty, and a byte of
     * 0 means false while any other byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readDouble(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun toString(): String = name

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeDouble(percentage)
        // Each boolean is written as one byte, 1 for true and 0 for false, to match the byte check
        // in the Parcel constructor.
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlanDiscountView> {
        override fun createFromParcel(parcel: Parcel): PlanDiscountView = PlanDiscountView(parcel)

        override fun newArray(size: Int): Array<PlanDiscountView?> = arrayOfNulls(size)
    }
}
