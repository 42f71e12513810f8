package eu.soldebex.android.app.children.registration.info

import android.os.Parcel
import android.os.Parcelable

/**
 * A class of an institution. isSelected is left out of equality, so a selected copy still matches
 * its list item.
 */
data class InstitutionClassModelView(
    val id: String = "",
    val name: String = ""
) : Parcelable {

    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "") {
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InstitutionClassModelView> {
        override fun createFromParcel(parcel: Parcel): InstitutionClassModelView = InstitutionClassModelView(parcel)

        override fun newArray(size: Int): Array<InstitutionClassModelView?> = arrayOfNulls(size)
    }
}
