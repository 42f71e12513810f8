/*
 * Pairs an int id with a type string and carries them across Android Parcels. The int is written
 * first and then the string, and both are read back in that same order. The Builder assembles the
 * same pair.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class PostCurriculum(val id: Int, val type: String) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    /**
     * Known values for the type field. Neither the constructor nor the Builder checks type against
     * them.
     */
    object TYPE {
        const val AREA = "area"
        const val SUB_AREA = "sub_area"
        const val LINK = "link"
    }

    class Builder : IBuilder<PostCurriculum> {
        /**
         * A build without id() gives id -1, and a build without type() gives an empty type.
         */
        private var id = -1

        fun id(id: Int) = apply {
            this.id = id
        }

        private var type = ""

        fun type(type: String) = apply {
            this.type = type
        }

        override fun build(): PostCurriculum {
            return PostCurriculum(id, type)
        }

    }

    companion object CREATOR : Parcelable.Creator<PostCurriculum> {
        override fun createFromParcel(parcel: Parcel): PostCurriculum {
            return PostCurriculum(parcel)
        }

        override fun newArray(size: Int): Array<PostCurriculum?> {
            return arrayOfNulls(size)
        }
    }
}
