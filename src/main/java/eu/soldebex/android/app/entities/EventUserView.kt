/*
 * A user invited to an event, Parcelable by hand: writeToParcel writes id, name, avatar and
 * className in that order and the Parcel constructor reads them back in the same order.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

data class EventUserView(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val className: String = ""
) : Parcelable {

    /**
     * readString may return null, and orEmpty turns that into an empty string so every field stays
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(className)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EventUserView> {
        override fun createFromParcel(parcel: Parcel): EventUserView = EventUserView(parcel)

        override fun newArray(size: Int): Array<EventUserView?> = arrayOfNulls(size)
    }
}
