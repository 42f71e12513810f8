/*
 * Carries a closing day's id, reason, start date and end date as strings, and writes them to and
 * reads them from a Parcel as four strings in that order.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

class NewsFeedClosingDayView(
    val id: String? = "",
    val reason: String? = "",
    val startDate: String = "",
    val endDate: String = ""
): Parcelable {

    /**
     * Reads in the same order writeToParcel writes; a null id or reason is kept, while a null date
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.reason)
        parcel.writeString(this.startDate)
        parcel.writeString(this.endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsFeedClosingDayView> {
        override fun createFromParcel(parcel: Parcel): NewsFeedClosingDayView {
            return NewsFeedClosingDayView(parcel)
        }

        override fun newArray(size: Int): Array<NewsFeedClosingDayView?> {
            return arrayOfNulls(size)
        }
    }
}
