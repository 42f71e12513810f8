/*
 * Models a message recipient as an immutable value that Android can pass between components in a
 * Parcel. The Parcel constructor reads the fields back, writeToParcel writes them, and the
 * framework reaches both through the CREATOR companion. Builder gathers values through chainable
 * setters, and build turns them into a new Recipient; unset fields keep the primary constructor's
 * defaults. TestBuilder uses Builder to make fixed sample recipients.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class Recipient(
    val id: String = "",
    val name: String = "",
    val type: Type = Type.UNKNOWN,
    val typeText: String = "",
    val avatar: String = "",
    val description: String = "",
    val hasContacts: Boolean = false,
    val isWithDrawn: Boolean = false,
    val sharableLevels: List<Int> = emptyList()
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; the two must change together.
     * hasContacts and isWithDrawn are read as ints, and sharableLevels as an int array.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        Type.valueOf(parcel.readString() ?: ""),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.createIntArray()?.toList() ?: emptyList()
    )


    /**
     * this object describe the levels that client can know when share data
     */
    object SHARABLE_LEVELS {
        // These are plain ints; nothing in this class checks that sharableLevels holds only these
        // values.
        const val CAN_VIEW: Int = 1
        const val HAS_OWNERSHIP: Int = 2
    }


    /**
     * Writes six strings, two flags and an int array. Adding a field here needs a matching read, in the same position, in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type.name)
        parcel.writeString(typeText)
        parcel.writeString(avatar)
        parcel.writeString(description)
        parcel.writeInt(if (hasContacts) 1 else 0)
        parcel.writeInt(if (isWithDrawn) 1 else 0)
        parcel.writeIntArray(sharableLevels.toIntArray())
    }

    /**
     * Zero means the written data holds no file descriptors, which matches writeToParcel writing
     * only strings and ints.
     */
    override fun describeContents(): Int {
        return 0

    }

    /**
     * Parcels carry the constant's name, not its ordinal, so reordering constants is harmless;
     * renaming or removing one makes valueOf in the Parcel constructor throw
     * IllegalArgumentException for parcels written with the old name.
     */
    enum class Type {
        CHILD,
        CLASS,
        GROUP,
        INSTITUTE,
        PERSON,
        UNKNOWN,
        INSTITUTE_STAFF_ONLY,
        INSTITUTE_CHILDREN_ONLY,
        CLASS_STAFF_ONLY,
        CLASS_CHILDREN_ONLY,
        GROUP_STAFF_ONLY,
        GROUP_CHILDREN_ONLY
    }

    /**
     * Replaces the data class default, so logs and string templates show only the id, for example
     * "1" for the test sample.
     */
    override fun toString(): String {
        return id
    }

    /**
     * Naming the companion CREATOR gives Recipient the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Recipient> {
        override fun createFromParcel(parcel: Parcel): Recipient {
            return Recipient(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<Recipient?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each setter returns this builder through apply, so calls chain; the defaults match the
     * primary constructor, so a bare Builder().build() equals Recipient().
     */
    class Builder : IBuilder<Recipient> {
        private var id: String = ""
        private var name: String = ""
        private var type: Type = Type.UNKNOWN
        private var typeText: String = ""
        private var avatar: String = ""
        private var description: String = ""
        private var hasContacts = false
        private var isWithDrawn: Boolean = false
        private var sharableLevels = emptyList<Int>()

        fun id(id: String) = apply {
            this.id = id
        }

        fun name(name: String) = apply {
            this.name = name
        }

        fun type(type: Type) = apply {
            this.type = type
        }

        fun avatar(avatar: String) = apply {
            this.avatar = avatar
        }

        fun description(value: String) = apply {
            this.description = value
        }

        fun hasContacts(value: Boolean) = apply {
            this.hasContacts = value
        }

        fun typeText(value: String) = apply {
            this.typeText = value
        }

        /**
         * The setter is spelled isWithdrawn, while the property it sets is isWithDrawn.
         */
        fun isWithdrawn(value: Boolean) = apply {
            isWithDrawn = value
        }

        fun sharableLevels(value: List<Int>) = apply {
            sharableLevels = value
        }

        override fun build(): Recipient {
            return Recipient(
                id = id,
                name = name,
                type = type,
                avatar = avatar,
                description = description,
                hasContacts = hasContacts,
                typeText = typeText,
                isWithDrawn = isWithDrawn,
                sharableLevels = sharableLevels
            )
        }
    }

    /**
     * Builder used only in testing
     */
    class TestBuilder {
        companion object{
            /**
             * return a valid recipient object with filled data
             */
            fun buildNormalRecipient(): Recipient = Builder()
                .id("1")
                .name("Jane Doe")
                .type(Type.CHILD)
                .avatar("user_avatar")
                .description("description")
                .build()

            /**
             * Same sample as the no-argument overload except for the given type; typeText,
             * hasContacts, isWithDrawn and sharableLevels stay at their defaults.
             */
            fun buildNormalRecipient(type: Type): Recipient = Builder()
                .id("1")
                .name("Jane Doe")
                .type(type)
                .avatar("user_avatar")
                .description("description")
                .build()

            /**
             * Returns a one-element list holding the default sample.
             */
            fun buildList(): List<Recipient> = listOf(buildNormalRecipient())
        }

    }
}
