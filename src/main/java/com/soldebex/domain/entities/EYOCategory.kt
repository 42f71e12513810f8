/*
 * An early years outcome category with its subcategories and the selection and display state that
 * screens set. It is parcelled by hand: writeToParcel writes the fields, and the private
 * constructor reads them back in the same order. Subcategories travel as a count followed by one
 * Parcelable per entry. A fluent Builder sets only the descriptive fields and the selection count.
 * TestBuilder produces a fixed sample category for tests.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Parcelled by hand so that CREATOR can be called from Kotlin by the models that nest categories
 * in their own parcels. The selection and display fields are mutable because the screens update
 * them in place.
 */
data class EYOCategory(
    val id: String = "",
    val name: String = "",
    val abbreviation: String = "",
    val color: String = "",
    var subCategories: List<EYOSubcategory> = emptyList(),
    var selectedCount: Int = 0,
    var observationType: String = "",
    var postSelected: Boolean = false,
    var collapsed: Boolean = true,
    var selectedAgeBandId: String = "",
    val scorePercentage: String = ""
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        List(parcel.readInt()) { parcel.readParcelable<EYOSubcategory>(EYOSubcategory::class.java.classLoader)!! },
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * The write order here must match the read order in the private constructor exactly. Changing
     * one without the other shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(abbreviation)
        parcel.writeString(color)
        // The size goes first so that List(parcel.readInt()) knows how many entries to read. For
        // example, two subcategories write 2 followed by two parcelables. Each entry is read back
        // with a non-null assertion.
        parcel.writeInt(subCategories.size)
        subCategories.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(selectedCount)
        parcel.writeString(observationType)
        // Both flags are written as 1 or 0 and read back as true for any value other than zero.
        parcel.writeInt(if (postSelected) 1 else 0)
        parcel.writeInt(if (collapsed) 1 else 0)
        parcel.writeString(selectedAgeBandId)
        parcel.writeString(scorePercentage)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    // Pop-up lists show items by their string form.
    override fun toString() = name

    /**
     * The builder covers only the first seven fields. postSelected, collapsed, selectedAgeBandId
     * and scorePercentage keep their defaults of false, true, empty and empty.
     */
    class Builder : IBuilder<EYOCategory> {
        private var id: String = ""
        private var name: String = ""
        private var abbreviation: String = ""
        private var color: String = ""
        private var subCategories: List<EYOSubcategory> = emptyList()
        private var selectedCount: Int = 0
        private var observationType: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun abbreviation(abbreviation: String) = apply { this.abbreviation = abbreviation }
        fun color(color: String) = apply { this.color = color }
        fun subCategories(subCategories: List<EYOSubcategory>) = apply { this.subCategories = subCategories }
        fun selectedCount(selectedCount: Int) = apply { this.selectedCount = selectedCount }
        fun observationType(observationType: String) = apply { this.observationType = observationType }

        override fun build() = EYOCategory(
            id = id,
            name = name,
            abbreviation = abbreviation,
            color = color,
            subCategories = subCategories,
            selectedCount = selectedCount,
            observationType = observationType
        )
    }

    /**
     * The sample is "CL" with one subcategory, "Listening", whose age bands come from
     * AgeBand.TestBuilder.
     */
    class TestBuilder {
        fun build() = Builder()
            .id("1")
            .name("Communication and Language")
            .abbreviation("CL")
            .color("#2E7D32")
            .subCategories(listOf(EYOSubcategory(id = "1", name = "Listening", ageBands = AgeBand.TestBuilder().buildList())))
            .build()

        /**
         * Returns a list holding one sample category.
         */
        fun buildList() = listOf(build())
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field on EYOCategory, which is where the
         * Parcelable mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EYOCategory> = object : Parcelable.Creator<EYOCategory> {
            override fun createFromParcel(parcel: Parcel) = EYOCategory(parcel)
            override fun newArray(size: Int): Array<EYOCategory?> = arrayOfNulls(size)
        }

        /**
         * This is the same creator object as CREATOR under a second name.
         */
        val PARCELABLE_CREATOR: Parcelable.Creator<EYOCategory> = CREATOR
    }
}
