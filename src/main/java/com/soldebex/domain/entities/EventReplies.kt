/*
 * Models one row of an attending list as a mutable data class that can travel through Android
 * Parcels and can be made directly or through a chained Builder. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and the CREATOR companion sends
 * createFromParcel to that constructor. copy(from) lets an existing instance take another's values
 * without replacing the reference. TestBuilder puts together a fixed CHILDREN sample through the
 * Builder.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * described an interface of attending-event to be displayed in the attending list.
 * */
data class EventReplies(var id: String,
                        var name: String,
                        var avatar: String,
                        var comment: String = "",
                        var textDisplay:String,
                        var isAttending: Boolean,
                        var isReplied: Boolean,
                        var totalChildren: Int = 1,
                        var totalAdult: Int = 1,
                        var type: TYPE,
                        var hasReply: Boolean =false): Parcelable{

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, two bytes, two
     * ints, the type name, then a byte for hasReply. A null string becomes empty, and any non-zero
     * byte reads as true. An empty or unknown type name makes TYPE.valueOf throw
     * IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        TYPE.valueOf(parcel.readString() ?: ""),
        parcel.readByte() != 0.toByte()) {
    }

    /**
     * The parcel stores a value of this enum by its constant name, so that name is part of the
     * parcel format.
     */
    enum class TYPE{
        STAFF, CHILDREN
    }

    /**
     * copies the values of [from] into this instance, except hasReply.
     * */
    fun copy(from:EventReplies){
        // The fields are assigned one by one on this same object, so anyone holding this reference
        // sees the new values. The generated copy(...) of a data class returns a new instance
        // instead.
        id = from.id
        name = from.name
        avatar = from.avatar
        comment = from.comment
        textDisplay = from.textDisplay
        isAttending = from.isAttending
        isReplied = from.isReplied
        totalChildren = from.totalChildren
        totalAdult = from.totalAdult
        type = from.type
    }

    /**
     * Booleans are written as byte 1 or 0 and type as its enum name. Any write that is added,
     * removed or moved needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(comment)
        parcel.writeString(textDisplay)
        parcel.writeByte(if (isAttending) 1 else 0)
        parcel.writeByte(if (isReplied) 1 else 0)
        parcel.writeInt(totalChildren)
        parcel.writeInt(totalAdult)
        parcel.writeString(type.name)
        parcel.writeByte(if (hasReply) 1 else 0)
    }

    /**
     * Zero means the parcel content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds instances through a static field named CREATOR, and a companion object with
     * this name is exposed as that field.
     */
    companion object CREATOR : Parcelable.Creator<EventReplies> {
        override fun createFromParcel(parcel: Parcel): EventReplies {
            return EventReplies(parcel)
        }

        /**
         * The array starts filled with nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<EventReplies?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The primary constructor defaults both totals to 1, but this builder starts totalChildren and
     * totalAdult at 0, type at CHILDREN, booleans at false and strings empty. Each setter returns
     * the same builder so calls can be chained.
     */
    class Builder: IBuilder<EventReplies>{
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var comment: String = ""
        private var textDisplay: String = ""
        private var isAttending: Boolean = false
        private var isReplied: Boolean = false
        private var totalChildren: Int = 0
        private var totalAdult: Int = 0
        private var type: TYPE = TYPE.CHILDREN
        private var hasReply :Boolean = false

        fun id(id:String):Builder{
            this.id = id
            return this
        }

        fun name(name:String):Builder{
            this.name = name
            return this
        }

        fun avatar(avatar:String):Builder{
            this.avatar = avatar
            return this
        }

        fun comment(comment:String):Builder{
            this.comment  = comment
            return this
        }

        fun textDisplay(textDisplay:String):Builder{
            this.textDisplay = textDisplay
            return this
        }

        fun attending(isAttending:Boolean):Builder{
            this.isAttending = isAttending
            return this
        }

        fun replied(isReplied:Boolean):Builder{
            this.isReplied = isReplied
            return this
        }

        fun totalChildren(totalChildren:Int):Builder{
            this.totalChildren = totalChildren
            return this
        }

        fun totalAdult(totalAdult:Int):Builder{
            this.totalAdult = totalAdult
            return this
        }

        fun type(type:TYPE):Builder{
            this.type = type
            return this
        }

        fun hasReply(hasReply:Boolean):Builder{
            this.hasReply = hasReply
            return this
        }

        /**
         * Passes every field by position in constructor order. build() can be called again and
         * each call makes a separate instance from the current settings.
         */
        override fun build(): EventReplies {
            return EventReplies(id,
                                name,
                                avatar,
                                comment,
                                textDisplay,
                                isAttending,
                                isReplied,
                                totalChildren,
                                totalAdult,
                                type,
                                hasReply)
        }

    }

    class TestBuilder{
        companion object{

            /**
             * hasReply is never set, so the sample has hasReply false while attending and replied
             * are true.
             */
            fun buildChildrenReplyModel():EventReplies{
                return Builder()
                        .id("1")
                        .name("Cristian")
                        .avatar("https://logo.clearbit.com/sample.example?s=128")
                        .comment("note of attending")
                        .textDisplay("empty in case child")
                        .attending(true)
                        .replied(true)
                        .totalChildren(2)
                        .totalAdult(1)
                        .type(TYPE.CHILDREN)
                        .build()
            }

            /**
             * Returns a one-element list.
             */
            fun buildList():List<EventReplies>{
                return listOf(buildChildrenReplyModel())
            }
        }
    }
}
