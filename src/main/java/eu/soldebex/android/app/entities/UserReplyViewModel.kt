/*
 * Carries a user reply's extra child count, extra adult count (both kept as strings) and a list of
 * attending children, and implements Parcelable so the object can be moved through an Android
 * Parcel.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

data class UserReplyViewModel (
    var extraChildrenCount: String="",
    var extraAdultCount: String="",
    var attendingChildView: MutableList<AttendingChildrenView> = mutableListOf()

): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        TODO("attendingChildView")

    ) {
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(extraChildrenCount)
        parcel.writeString(extraAdultCount)
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : android.os.Parcelable.Creator<UserReplyViewModel> {
        override fun createFromParcel(parcel: android.os.Parcel): UserReplyViewModel {
            return UserReplyViewModel(parcel)
        }

        /**
         * Gives an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<UserReplyViewModel?> {
            return arrayOfNulls(size)
        }

    }

}
