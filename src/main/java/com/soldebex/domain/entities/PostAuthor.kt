/*
 * Holds a post author's id, type, name and avatar and carries them across Android Parcels. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. The Builder
 * is a step-by-step route to the same instance.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class PostAuthor (
    val id: String = "",
    val type: Type = Type.INSTITUTE,
    val name: String = "",
    val avatar: String = ""
) : Parcelable {

    /**
     * Fields come back in write order. A null string becomes empty, and Type.valueOf throws if the
     * stored text matches no constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        Type.valueOf(parcel.readString() ?: ""),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The enum is stored by its name, so renaming a constant stops parcels that hold the old
        // name from being read.
        parcel.writeString(type.name)
        parcel.writeString(name)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int = 0

    enum class Type {
        INSTITUTE, CLASS, PERSON, UNKNOWN
    }


    class Builder : IBuilder<PostAuthor> {
        private var id: String = ""
        /**
         * Starts at UNKNOWN, unlike the constructor default of INSTITUTE, so a built author
         * without a type() call differs from PostAuthor().
         */
        private var type: Type = Type.UNKNOWN
        private var name: String = ""
        private var avatar: String = ""

        fun id(id: String) = apply { this.id = id }
        fun type(type: Type) = apply { this.type = type }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        override fun build(): PostAuthor {
            return PostAuthor(id, type, name, avatar)
        }
    }

    companion object CREATOR : Parcelable.Creator<PostAuthor> {
        override fun createFromParcel(parcel: Parcel): PostAuthor {
            return PostAuthor(parcel)
        }

        override fun newArray(size: Int): Array<PostAuthor?> {
            return arrayOfNulls(size)
        }
    }
}
