/*
 * Describes a discount with an id, name, percentage and active flag, as a mutable value that can
 * travel in an Android Parcel. writeToParcel and the Parcel constructor must use the same field
 * order. Identity rests on id alone, so equals and hashCode ignore the other fields.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class PlanDiscount(
    var id: String = "",
    var name: String = "",
    var percentage: Double = 0.0,
    var isActive: Boolean = false
) : Parcelable {

    /**
     * Parcelable needs a static CREATOR, and naming the companion object that way exposes it to
     * the platform.
     */
    companion object CREATOR : Parcelable.Creator<PlanDiscount> {
        override fun createFromParcel(parcel: Parcel): PlanDiscount {
            return PlanDiscount(parcel)
        }

        override fun newArray(size: Int): Array<PlanDiscount?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the order writeToParcel writes: id, name, percentage, then the flag byte, where any
     * nonzero byte means active. A null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readByte() != 0.toByte()
    )

    class Builder : IBuilder<PlanDiscount> {

        private var id: String = ""
        private var name: String = ""
        private var percentage: Double = 0.0
        private var isActive: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun percentage(percentage: Double) = apply { this.percentage = percentage }
        fun isActive(isActive: Boolean) = apply { this.isActive = isActive }

        override fun build() =
            PlanDiscount(
                id = id,
                name = name,
                percentage = percentage,
                isActive = isActive
            )
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PlanDiscount) {
            id == other.id
        } else {
            false
        }
    }

    override fun hashCode() = id.hashCode()

    /**
     * Unlike the generated copy, this overwrites the current instance's fields from the given
     * discount and returns this same object rather than a new one.
     */
    fun copy(planDiscount: PlanDiscount): PlanDiscount {
        this.id = planDiscount.id
        this.name = planDiscount.name
        this.percentage = planDiscount.percentage
        this.isActive = planDiscount.isActive
        return this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeDouble(percentage)
        parcel.writeByte(if (isActive) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

}
