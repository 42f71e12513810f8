/*
 * Holds a nullable date and strength text pair, writes both to an Android Parcel in that order,
 * and reads them back in the same order.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class ProgramLinkHistory(val date: String?, val strength: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(strength)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramLinkHistory> = Creator()

        /**
         * This refers to the same Creator instance as CREATOR.
         */
        val PARCELABLE_CREATOR: Parcelable.Creator<ProgramLinkHistory> = CREATOR
    }

    class Creator : Parcelable.Creator<ProgramLinkHistory> {
        override fun createFromParcel(parcel: Parcel) = ProgramLinkHistory(parcel.readString(), parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<ProgramLinkHistory>(size)
    }
}
