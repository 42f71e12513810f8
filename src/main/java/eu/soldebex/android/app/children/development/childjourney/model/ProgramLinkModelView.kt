/*
 * Models one program link entry that can nest child entries in `links`, and serves as both a
 * Parcelable and a multi-type list item whose `type` selects its row kind. Callers assemble
 * instances through `Builder`, which fills every field except `history`, or rebuild them from a
 * Parcel. The Parcel constructor must read fields in exactly the order `writeToParcel` writes
 * them. `TestBuilder` supplies a fixed sample.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.ProgramLinkHistory
import eu.soldebex.core.domain.entities.IBuilder

/**
 * The `var` fields can change after construction, and the data class `equals` and `hashCode` cover
 * them too. Toggling `isSelected` therefore changes equality.
 */
data class ProgramLinkModelView(
    val id: String = "",
    val title: String = "",
    val header: String = "",
    val description: String = "",
    val links: List<ProgramLinkModelView> = emptyList(),
    var isSelected: Boolean = false,
    var type: Int = 2,
    var history: List<ProgramLinkHistory> = emptyList(),
    var strength: EYOStrength? = null,
    var examples: List<String> = emptyList(),
    var hasExamples: Boolean = false
) : Parcelable, MultiItemEntity {

    // Missing strings and lists in the parcel fall back to empty values
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(CREATOR) ?: emptyList(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.createTypedArrayList(ProgramLinkHistory.PARCELABLE_CREATOR) ?: emptyList(),
        parcel.readParcelable<EYOStrength>(EYOStrength::class.java.classLoader),
        parcel.createStringArrayList() ?: emptyList(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * The adapter reads this value to choose a row layout. The expected values are 0, 1 and 2 from
     * `TYPE`, but any Int set on `type` is returned as is.
     */
    override fun getItemType(): Int
        = type

    /**
     * The write order must match the Parcel constructor field by field. Swapping `header` and
     * `description` here would silently read each into the other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(header)
        parcel.writeString(description)
        // Child links are written through their own `writeToParcel`, and read back through
        // `CREATOR`. A whole nested tree therefore round-trips depth-first.
        parcel.writeTypedList(links)
        // Booleans travel as one byte, 1 or 0. The reader treats any nonzero byte as true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(type)
        parcel.writeTypedList(history)
        // A null `strength` is written as a null marker, and `readParcelable` returns null for it.
        parcel.writeParcelable(strength, flags)
        parcel.writeStringList(examples)
        parcel.writeByte(if (hasExamples) 1 else 0)
    }

    override fun describeContents(): Int = 0

    object TYPE {
        const val GROUP = 0
        const val SUB_GROUP = 1
        const val LINK = 2
    }

    /**
     * `history` has no setter here, so every built instance has an empty history. `strength`
     * accepts only non-null values, and skipping the call keeps it null.
     */
    class Builder : IBuilder<ProgramLinkModelView> {

        private var id: String = ""
        private var title: String = ""
        private var header: String = ""
        private var description: String = ""
        private var links: List<ProgramLinkModelView> = emptyList()
        private var isSelected: Boolean = false
        /**
         * `TYPE.LINK` is 2, which matches the constructor default for `type`.
         */
        private var type: Int = TYPE.LINK
        private var strength: EYOStrength? = null
        private var examples: List<String> = emptyList()
        private var hasExamples: Boolean = false

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun isSelected(isSelected: Boolean): Builder {
            this.isSelected = isSelected
            return this
        }

        fun header(header: String): Builder {
            this.header = header
            return this
        }

        fun description(description: String): Builder {
            this.description = description
            return this
        }

        fun links(links: List<ProgramLinkModelView>): Builder {
            this.links = links
            return this
        }

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        fun strength(strength: EYOStrength): Builder {
            this.strength = strength
            return this
        }

        fun examples(examples: List<String>): Builder {
            this.examples = examples
            return this
        }

        fun hasExamples(hasExamples: Boolean): Builder {
            this.hasExamples = hasExamples
            return this
        }

        override fun build(): ProgramLinkModelView {
            return ProgramLinkModelView(
                id = id,
                title = title,
                header = header,
                description = description,
                links = links,
                isSelected = isSelected,
                type = type,
                strength = strength,
                examples = examples,
                hasExamples = hasExamples
            )
        }
    }

    /**
     * Produces one item with id "4", the given title and `isSelected` true. All other fields keep
     * their defaults, and `buildList` wraps that single item in a one-element list.
     */
    class TestBuilder {

        fun build(): ProgramLinkModelView =
            ProgramLinkModelView.Builder()
                .id("4")
                .title("Program link")
                .isSelected(true)
                .build()

        fun buildList(): List<ProgramLinkModelView> = listOf(build())
    }

    /**
     * Naming the companion `CREATOR` gives the class the static `CREATOR` field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<ProgramLinkModelView> {
        override fun createFromParcel(parcel: Parcel): ProgramLinkModelView {
            return ProgramLinkModelView(parcel)
        }

        /**
         * The array starts filled with nulls, and the caller fills its slots.
         */
        override fun newArray(size: Int): Array<ProgramLinkModelView?> {
            return arrayOfNulls(size)
        }
    }
}
