/*
 * Bundles a class id with its child and staff lists into one Parcelable, so the three values can
 * travel together between components. The Parcel constructor must read the fields in the same
 * order that writeToParcel writes them.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff

class SwitchClassWrapper(
    val children: List<ClassChild>,
    val staff: List<ClassStaff>,
    val classId: String
) :
    Parcelable {
    /**
     * Reads children, then staff, then the id. A null list or string read from the parcel becomes
     * an empty one, so the wrapper never holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(ClassChild.PARCELABLE_CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(ClassStaff.CREATOR) ?: arrayListOf(),
        parcel.readString() ?: ""
    )

    /**
     * The order here (children, staff, id) must match the Parcel constructor, or the values are
     * read back into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeTypedList(children)
        writeTypedList(staff)
        writeString(classId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SwitchClassWrapper> {
        override fun createFromParcel(parcel: Parcel) = SwitchClassWrapper(parcel)

        override fun newArray(size: Int): Array<SwitchClassWrapper?> = arrayOfNulls(size)
    }
}
