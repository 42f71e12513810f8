/*
 * Holds an observation creator's id, name, avatar and type. It writes these to a Parcel by hand
 * and reads them back through the CREATOR companion, and it provides a Builder for chained
 * construction.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * The person who created an observation; type is the kind of user, such as "staff". Parcelled by
 * hand so that CREATOR can be called from Kotlin.
 */
data class ObservationCreatorModel(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val type: String = ""
) : Parcelable {

    /**
     * Writes the fields in constructor order, and createFromParcel reads them in the same order,
     * so adding or moving a field means changing both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ObservationCreatorModel> {
        override fun createFromParcel(parcel: Parcel) = ObservationCreatorModel(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        )

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<ObservationCreatorModel?> = arrayOfNulls(size)
    }

    class Builder : IBuilder<ObservationCreatorModel> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var type: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun type(type: String) = apply { this.type = type }

        override fun build() = ObservationCreatorModel(id, name, avatar, type)
    }
}
