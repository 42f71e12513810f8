/*
 * A sub-meal with id, name, eaten quantity and two flags, which implements Parcelable by hand.
 * writeToParcel writes the five values, and the Parcel constructor reads them back when CREATOR
 * calls it. The Builder offers another way to create one.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * quantity is the eaten portion on a 0..4 scale (4 is all of it).
 */
data class SubMealModel(
    val id: String = "",
    val name: String = "",
    var quantity: Int = 4,
    var isSelected: Boolean = false,
    val isFoodPlan: Boolean = false
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes: two strings, then the quantity, then the
     * two flags as ints where 1 means true. A null string becomes empty.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )

    /**
     * Booleans go through writeInt as 1 or 0. Any change to the order or format here needs the
     * same change in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeInt(quantity)
        writeInt(if (isSelected) 1 else 0)
        writeInt(if (isFoodPlan) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so that Android's Parcelable lookup can find it. newArray returns an array of
     * nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<SubMealModel> {
        override fun createFromParcel(source: Parcel) = SubMealModel(source)
        override fun newArray(size: Int): Array<SubMealModel?> = arrayOfNulls(size)
    }

    class Builder : IBuilder<SubMealModel> {
        private var id: String = ""
        private var name: String = ""
        /**
         * Defaults to 4, the full portion, matching the constructor.
         */
        private var quantity: Int = 4
        private var isSelected: Boolean = false
        private var isFoodPlan: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun quantity(quantity: Int) = apply { this.quantity = quantity }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
        fun isFoodPlan(isFoodPlan: Boolean) = apply { this.isFoodPlan = isFoodPlan }

        override fun build() = SubMealModel(id, name, quantity, isSelected, isFoodPlan)
    }
}
