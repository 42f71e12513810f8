/*
 * Represents a named tax rate that can travel between Android components as a Parcelable. It also
 * has a chained builder whose defaults are empty strings and a zero percentage. Writing and
 * reading must handle id, name and percentage in that same order.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class PlanTax(
    val id: String,
    val name: String,
    val percentage: Double
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them, and a null string in the parcel
     * becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeDouble(percentage)
    }

    /**
     * Zero declares that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PlanTax(id=$id, name=$name, percentage=$percentage)"
    }

    class Builder : IBuilder<PlanTax> {
        private var id: String = ""
        private var name: String = ""
        private var percentage: Double = 0.0

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun percentage(percentage: Double): Builder {
            this.percentage = percentage
            return this
        }

        override fun build(): PlanTax {
            return PlanTax(
                id = id,
                name = name,
                percentage = percentage
            )
        }
    }

    /**
     * Android finds this companion through the name CREATOR when it rebuilds PlanTax instances
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PlanTax> {
        override fun createFromParcel(parcel: Parcel): PlanTax {
            return PlanTax(parcel)
        }

        override fun newArray(size: Int): Array<PlanTax?> {
            return arrayOfNulls(size)
        }
    }
}
