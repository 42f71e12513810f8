/*
 * A group with id, name and avatar whose string form is the name; it is Parcelable by hand, and
 * its fields are written and read in the same order.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

data class GroupView(
    val id: String = "",
    val name: String = "",
    val avatar: String = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    override fun toString(): String = name

    /**
     * Keep this order in step with the Parcel constructor, because a mismatch would put values
     * into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GroupView> {
        override fun createFromParcel(parcel: Parcel): GroupView = GroupView(parcel)

        override fun newArray(size: Int): Array<GroupView?> = arrayOfNulls(size)
    }
}
