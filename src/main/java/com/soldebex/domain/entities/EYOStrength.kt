/*
 * A strength level with its title, color and abbreviation. It is written into a parcel field by
 * field, and createFromParcel reads the fields back in the same order. If a string is read back as
 * null, it becomes an empty string.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelled by hand so that CREATOR can be called from Kotlin by the classes that nest strengths
 * in their own parcels.
 */
data class EYOStrength(
    val id: String = "",
    val title: String = "",
    val color: String = "",
    val abberivation: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(color)
        parcel.writeString(abberivation)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives EYOStrength the static CREATOR field that the Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<EYOStrength> {
        override fun createFromParcel(parcel: Parcel) = EYOStrength(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        )

        override fun newArray(size: Int): Array<EYOStrength?> = arrayOfNulls(size)
    }

    class TestBuilder {
        /**
         * A fixed sample strength for tests: id "1", title "Emerging", abbreviation "E".
         */
        fun build() = EYOStrength("1", "Emerging", "#FFA500", "E")

        fun buildList() = listOf(build())
    }
}
