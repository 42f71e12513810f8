/*
 * Holds an observation poster's id, name and avatar, parcels them by hand through writeToParcel
 * and the CREATOR companion, and provides a Builder.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * The person who posted an observation. Parcelled by hand so that CREATOR can be called from
 * Kotlin.
 */
data class ObservationPostedByModel(
    val id: String = "",
    val name: String = "",
    val avatar: String = ""
) : Parcelable {

    /**
     * Writes three strings in constructor order; createFromParcel must read them back in this same
     * order, or values land in the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ObservationPostedByModel> {
        override fun createFromParcel(parcel: Parcel) = ObservationPostedByModel(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        )

        override fun newArray(size: Int): Array<ObservationPostedByModel?> = arrayOfNulls(size)
    }

    class Builder : IBuilder<ObservationPostedByModel> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }

        override fun build() = ObservationPostedByModel(id, name, avatar)
    }
}
