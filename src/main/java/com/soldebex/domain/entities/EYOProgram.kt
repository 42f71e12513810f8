/*
 * Represents a program made of category and strength lists plus an optional type ID, parcelled by
 * hand. writeToParcel writes the category count and then each category, then the strength count
 * and each strength, then typeID. Creator.createFromParcel reads back in exactly that order and
 * hands each element to that element type's own CREATOR, so the two methods must change together.
 * Builder gives a chained way to construct instances, and TestBuilder fills one with lists from
 * the element test builders.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class EYOProgram(
    val categories: List<EYOCategory> = emptyList(),
    val strengths: List<EYOStrength> = emptyList(),
    var typeID: String? = null
) : Parcelable {

    /**
     * Leaves typeID null.
     */
    class TestBuilder {

        fun build() = Builder().categories(EYOCategory.TestBuilder().buildList()).strengths(EYOStrength.TestBuilder().buildList()).build()
    }

    class Builder :
        IBuilder<EYOProgram> {

        private var typeID: String? = null
        private var categories: List<EYOCategory> = listOf()
        private var strengths: List<EYOStrength> = listOf()

        fun categories(categories: List<EYOCategory>) = apply { this.categories = categories }
        fun strengths(strengths: List<EYOStrength>) = apply { this.strengths = strengths }
        fun typeID(typeID: String?) = apply { this.typeID = typeID }

        override fun build() = EYOProgram(
            categories = categories,
            strengths = strengths,
            typeID = typeID
        )
    }

    class Creator : Parcelable.Creator<EYOProgram> {
        override fun createFromParcel(parcel: Parcel): EYOProgram {
            // Count prefix written by writeToParcel. For example, 2 is followed by two category
            // records, and 0 gives an empty list.
            val numberOfCategories = parcel.readInt()
            val categories = mutableListOf<EYOCategory>()
            for (i in 0 until numberOfCategories) {
                // Each element reads its fields from the shared parcel position, so it must read
                // exactly what its writeToParcel wrote.
                categories.add(EYOCategory.CREATOR.createFromParcel(parcel))
            }

            val numberOfStrengths = parcel.readInt()
            val strengths = mutableListOf<EYOStrength>()
            for (i in 0 until numberOfStrengths) {
                strengths.add(EYOStrength.CREATOR.createFromParcel(parcel))
            }
            // Can return null, which restores a null typeID written by writeString.
            val typeID = parcel.readString()

            return EYOProgram(
                categories = categories,
                strengths = strengths,
                typeID = typeID
            )
        }

        override fun newArray(size: Int): Array<EYOProgram?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categories.size)
        // Elements are written inline instead of through writeParcelable, so no class name is
        // stored and reading relies on the fixed order.
        categories.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(strengths.size)
        strengths.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(typeID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Makes CREATOR a real static field, which Android looks up by reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EYOProgram> = Creator()
    }

}
