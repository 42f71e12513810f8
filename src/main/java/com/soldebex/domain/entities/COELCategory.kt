/*
 * Models a category that holds its subcategories along with a selected count and collapsed and
 * post-selected flags, and converts it to and from an Android Parcel. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, or every later value is
 * read from the wrong place. The Builder offers a chained way to set fields before build().
 * Android uses the CREATOR companion to rebuild instances.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class COELCategory(
    val id: String = "",
    val name: String = "",
    val abbreviation: String = "",
    val color: String = "#FFFFFF",
    var subCategories: List<COELSubcategory> = listOf(),
    var selectedCount: Int = 0,
    var collapsed: Boolean = true,
    var postSelected: Boolean = false,
    val note: String = ""
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, and the !! on each string
     * throws if a null comes back. The CREATOR of COELSubcategory is found by reflection, and one
     * subcategory is read per count. For example, a count of 3 reads three subcategory records
     * before selectedCount.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { (COELSubcategory::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as COELSubcategory },
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(abbreviation)
        parcel.writeString(color)
        // The size goes first so the reader knows how many subcategory records follow, since each
        // one is written inline with no separator.
        parcel.writeInt(subCategories.size)
        for (subcategory in subCategories) {
            subcategory.writeToParcel(parcel, flags)
        }
        parcel.writeInt(selectedCount)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(collapsed.toInt())
        parcel.writeInt(if (postSelected) 1 else 0)
        parcel.writeString(note)
    }

    override fun describeContents(): Int = 0

    private fun Boolean.toInt(): Int = if (this) 1 else 0

    /**
     * Its defaults match the constructor's except color, which is an empty string here instead of
     * "#FFFFFF", so calling build() without color(...) gives an empty color.
     */
    class Builder : IBuilder<COELCategory> {
        private var id: String = ""
        private var name: String = ""
        private var abbreviation: String = ""
        private var color: String = ""
        private var subCategories: List<COELSubcategory> = emptyList()
        private var selectedCount: Int = 0
        private var collapsed = true
        private var note = ""
        private var postSelected = false

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun abbreviation(abbreviation: String): Builder {
            this.abbreviation = abbreviation
            return this
        }

        fun color(color: String): Builder {
            this.color = color
            return this
        }

        fun subCategories(subCategories: List<COELSubcategory>): Builder {
            this.subCategories = subCategories
            return this
        }

        fun selectedCount(selectedCount: Int): Builder {
            this.selectedCount = selectedCount
            return this
        }

        fun collapsed(collapsed: Boolean): Builder {
            this.collapsed = collapsed
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        fun postSelected(postSelected: Boolean): Builder {
            this.postSelected = postSelected
            return this
        }

        override fun build(): COELCategory
            = COELCategory(id, name, abbreviation, color, subCategories, selectedCount, collapsed, postSelected, note)
    }

    /**
     * It is named CREATOR so Android can find it, and newArray returns an all-null array of the
     * requested size for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<COELCategory> {
        override fun createFromParcel(parcel: Parcel): COELCategory {
            return COELCategory(parcel)
        }

        override fun newArray(size: Int): Array<COELCategory?> {
            return arrayOfNulls(size)
        }
    }
}
