/*
 * Carries a meeting's id, URL, meeting ID and password as strings, and implements Parcelable so
 * the object can be written to an Android Parcel and rebuilt from one.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class ZoomMeetingModel(
        val id: String = "",
        val meetingURL: String = "",
        val meetingID: String = "",
        val meetingPassword: String = ""
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them and turns a null string into an
     * empty one; reordering either side swaps values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(meetingURL)
        parcel.writeString(meetingID)
        parcel.writeString(meetingPassword)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ZoomMeetingModel> {
        override fun createFromParcel(parcel: Parcel): ZoomMeetingModel = ZoomMeetingModel(parcel)

        override fun newArray(size: Int): Array<ZoomMeetingModel?> = arrayOfNulls(size)
    }
}
