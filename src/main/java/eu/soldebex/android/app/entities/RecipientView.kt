/*
 * Holds one recipient's display data: identity, type code, texts, highlight range and flags.
 * Equality and hashing use only id, and string conversion yields only the name. Parcel writing and
 * the parcel constructor must keep the same field order and encodings. Builder assembles instances
 * with the same defaults as the primary constructor, and TestBuilder returns a fixed sample.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * type holds one of the Int codes in Type, but any Int is accepted unchecked; the highlight
 * indices default to -1.
 */
data class RecipientView(
    val id: String = "",
    val subId: String = "",
    val name: String = "",
    val type: Int = Type.UNKNOWN,
    val typeText: String = "",
    val avatar: String = "",
    val description: String = "",
    var highlightStartIndex: Int = -1,
    var highlightEndIndex: Int = -1,
    var canDelete: Boolean = true,
    var hasContacts: Boolean = false,
    var isWithDrawn: Boolean = false,
    var sharableLevels: List<Int> = emptyList(),
    var isSelected: Boolean = false,
) : Parcelable {
    /**
     * Plain Int constants rather than an enum, so they can be written straight to a parcel with
     * writeInt and read back with readInt.
     */
    object Type {
        const val CHILD = 0
        const val CLASS = 1
        const val GROUP = 2
        const val INSTITUTE = 3
        const val PERSON = 4
        const val UNKNOWN = 5
        const val INSTITUTE_STAFF_ONLY = 6
        const val INSTITUTE_CHILDREN_ONLY = 7
        const val CLASS_STAFF_ONLY = 8
        const val CLASS_CHILDREN_ONLY = 9
        const val GROUP_STAFF_ONLY = 10
        const val GROUP_CHILDREN_ONLY = 11
    }

    /**
     * Only id is compared, so two views with the same id but different names or isSelected values
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return null != other &&
            other is RecipientView &&
            id == other.id
    }

    /**
     * Hashes id alone, matching equals, so hashed sets and maps keep one entry per id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Replaces the data-class string form with the bare name, which is empty when no name was set.
     */
    override fun toString(): String {
        return name
    }

    /**
     * Only these thirteen fields are written. After a parcel round trip, isSelected takes its
     * constructor default.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(subId)
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeString(typeText)
        dest.writeString(avatar)
        dest.writeString(description)
        dest.writeInt(highlightStartIndex)
        dest.writeInt(highlightEndIndex)
        // Booleans are written as 1 or 0; the parcel constructor treats only 1 as true.
        dest.writeInt(if (canDelete) 1 else 0)
        dest.writeInt(if (hasContacts) 1 else 0)
        dest.writeInt(if (isWithDrawn) 1 else 0)
        // The list goes out as an int array; on reading, a null array becomes an empty list.
        dest.writeIntArray(sharableLevels.toIntArray())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields mirror the constructor defaults. There is no setter for isSelected, so every built
     * view starts unselected.
     */
    class Builder : IBuilder<RecipientView> {
        private var id: String = ""
        private var name: String = ""
        private var subId: String = ""
        private var type: Int = Type.UNKNOWN
        private var typeText: String = ""
        private var avatar: String = ""
        private var description: String = ""
        private var highlightStartIndex: Int = -1
        private var highlightEndIndex: Int = -1
        private var canDelete: Boolean = true
        private var hasContacts: Boolean = false
        private var sharableLevels: List<Int> = emptyList()
        private var isWithdrawn: Boolean = false

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun subId(subId: String): Builder {
            this.subId = subId
            return this
        }
        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        fun typeText(typeText: String): Builder {
            this.typeText = typeText
            return this
        }

        fun avatar(avatar: String): Builder {
            this.avatar = avatar
            return this
        }

        fun description(description: String): Builder {
            this.description = description
            return this
        }

        fun higlightStartIndex(index: Int): Builder {
            highlightStartIndex = index
            return this
        }

        fun highlightEndIndex(index: Int): Builder {
            highlightEndIndex = index
            return this
        }

        fun canDelete(canDelete: Boolean): Builder {
            this.canDelete = canDelete
            return this
        }

        fun hasContacts(hasContacts: Boolean): Builder {
            this.hasContacts = hasContacts
            return this
        }

        fun sharableLevels(sharableLevels: List<Int>): Builder {
            this.sharableLevels = sharableLevels
            return this
        }

        fun isWithdrawn(isWithdrawn: Boolean): Builder {
            this.isWithdrawn = isWithdrawn
            return this
        }

        /**
         * Arguments are positional and must follow the constructor's parameter order; isWithdrawn
         * fills the isWithDrawn slot before sharableLevels.
         */
        override fun build(): RecipientView {
            return RecipientView(
                id,
                subId,
                name,
                type,
                typeText,
                avatar,
                description,
                highlightStartIndex,
                highlightEndIndex,
                canDelete,
                hasContacts,
                isWithdrawn,
                sharableLevels
            )
        }
    }

    /**
     * Fixed sample with id "1", name "Alex Sample", type CHILD and avatar "user_avatar"; all other
     * fields keep Builder defaults.
     */
    class TestBuilder {
        companion object {
            fun buildNormalRecipient(): RecipientView {
                return Builder()
                    .id("1")
                    .name("Alex Sample")
                    .type(Type.CHILD)
                    .avatar("user_avatar")
                    .build()
            }

            fun buildList(): List<RecipientView> {
                return listOf(buildNormalRecipient())
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecipientView> = object : Parcelable.Creator<RecipientView> {
            override fun createFromParcel(source: Parcel): RecipientView = RecipientView(source)
            override fun newArray(size: Int): Array<RecipientView?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A null string read becomes "",
     * and isSelected is left at its default of false.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "", //typeText
        source.readString() ?: "", //avatar
        source.readString() ?: "",  //description
        source.readInt(),
        source.readInt(),
        source.readInt() == 1,
        source.readInt() == 1,
        source.readInt() == 1,
        source.createIntArray()?.toList() ?: emptyList()
    )
}
