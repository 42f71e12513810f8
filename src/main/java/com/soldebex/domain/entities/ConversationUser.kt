/*
 * Describes a participant in a conversation as a mutable value that Android can pass between
 * components through a Parcel. writeToParcel and the Parcel constructor must handle the nine
 * fields in the same order and with the same types, because a Parcel is read back in sequence. The
 * CREATOR companion calls that constructor. The Builder is another way to assemble an instance,
 * with defaults equal to the constructor's.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Represent Domain Conversation user
 */
data class ConversationUser(var id: String = "",
                            var recipientId: Int = 0,
                            var fullName: String = "",
                            var isContact: Boolean = false,
                            var avatar: String = "",
                            var textDisplay: String = "",
                            var isSender: Boolean = false,
                            var isCurrent: Boolean = false,
                            var isAdmin: Boolean = false) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null string read back becomes
     * an empty string, and each Boolean is restored as true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte())

    /**
     * Yields only fullName, so anything that prints this object shows just the name, and a user
     * with no name prints as an empty string.
     */
    override fun toString(): String {
        return fullName
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(recipientId)
        parcel.writeString(fullName)
        // Each flag is stored as one byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back into a Boolean.
        parcel.writeByte(if (isContact) 1 else 0)
        parcel.writeString(avatar)
        parcel.writeString(textDisplay)
        parcel.writeByte(if (isSender) 1 else 0)
        parcel.writeByte(if (isCurrent) 1 else 0)
        parcel.writeByte(if (isAdmin) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Represent Builder
     */
    class Builder : IBuilder<ConversationUser> {

        private var recipientId: Int = 0
        private var id: String = ""
        /**
         * This value becomes fullName in build().
         */
        private var name: String = ""
        private var isContact: Boolean = false
        private var isCurrent: Boolean = false
        private var isAdmin: Boolean = false
        private var avatar: String = ""
        private var textDisplay: String = ""
        private var isSender: Boolean = false


        fun recipientId(recipientId: Int) = apply { this.recipientId = recipientId }

        fun isCurrent(isCurrent: Boolean) = apply { this.isCurrent = isCurrent }

        fun isAdmin(isAdmin: Boolean) = apply { this.isAdmin = isAdmin }

        fun textDisplay(textDisplay: String) = apply { this.textDisplay = textDisplay }

        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun isContact(isContact: Boolean) = apply { this.isContact = isContact }

        fun isSender(isSender: Boolean) = apply { this.isSender = isSender }

        fun avatar(avatar: String) = apply { this.avatar = avatar }

        /**
         * Arguments follow the constructor's order, not the Builder's field order; for example,
         * name goes into the third slot as fullName.
         */
        override fun build() = ConversationUser(id, recipientId, name, isContact, avatar, textDisplay, isSender, isCurrent, isAdmin)
    }

    companion object CREATOR : Parcelable.Creator<ConversationUser> {
        override fun createFromParcel(parcel: Parcel): ConversationUser {
            return ConversationUser(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for Parcelable array handling to fill.
         */
        override fun newArray(size: Int): Array<ConversationUser?> {
            return arrayOfNulls(size)
        }
    }
}
