/*
 * Describes one reply to an event: who answered, whether they attend, a note, and how many extra
 * children and adults come. It is a Parcelable whose writer and reading constructor mirror each
 * other field by field, with three strings and three ints interleaved in declaration order.
 * Builder sets each field fluently from zero or empty defaults. TestBuilder returns a fixed sample
 * reply and a one-item list, which EventReplySectionView's sample uses.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class EventReplyView(
    val id: String = "",
    val name: String = "",
    val attending: Boolean = false,
    val note: String = "",
    val extraChildrenCount: Int = 0,
    val extraAdultsCount: Int = 0
) : Parcelable {

    /**
     * Must read in exactly the order writeToParcel writes. attending is true only when the stored
     * int is 1, and null strings become empty.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        1 == source.readInt(),
        source.readString() ?: "",
        source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        // Booleans go out as 1 or 0, which matches the 1 == readInt() check on the reading side.
        dest.writeInt(if (attending) 1 else 0)
        dest.writeString(note)
        dest.writeInt(extraChildrenCount)
        dest.writeInt(extraAdultsCount)
    }

    override fun describeContents(): Int = 0

    class Builder : IBuilder<EventReplyView> {

        private var id: String = ""
        private var name: String = ""
        private var attending: Boolean = false
        private var note: String = ""
        private var extraChildrenCount: Int = 0
        private var extraAdultsCount: Int = 0

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun attending(attending: Boolean) = apply { this.attending = attending }
        fun note(note: String) = apply { this.note = note }
        fun extraChildrenCount(extraChildrenCount: Int) = apply { this.extraChildrenCount = extraChildrenCount }
        fun extraAdultsCount(extraAdultsCount: Int) = apply { this.extraAdultsCount = extraAdultsCount }

        /**
         * returns EventReplyView instance.
         */
        override fun build() = EventReplyView(
            id = id,
            name = name,
            attending = attending,
            note = note,
            extraChildrenCount = extraChildrenCount,
            extraAdultsCount = extraAdultsCount
        )
    }

    internal class TestBuilder {
        companion object {
            fun buildNormalEventUser(): EventReplyView {
                return Builder()
                    .id(id = "1")
                    .name(name = "John Doe")
                    .attending(attending = false)
                    .note(note = "A note")
                    .extraAdultsCount(extraAdultsCount = 2)
                    .extraChildrenCount(extraChildrenCount = 3)
                    .build()
            }

            fun buildList(): List<EventReplyView> = listOf(buildNormalEventUser())
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventReplyView> = object : Parcelable.Creator<EventReplyView> {
            override fun createFromParcel(source: Parcel): EventReplyView = EventReplyView(source)

            override fun newArray(size: Int): Array<EventReplyView?> = arrayOfNulls(size)
        }
    }
}
