/*
 * Represents one day's plan charges, keyed by its date string, and carries them across Android
 * Parcels by hand. Equality and hashing use only dateString, so two items with the same day string
 * match in sets and maps whatever their charges are. The secondary constructor and writeToParcel
 * must keep the same field order, and CREATOR routes unparceling through that constructor.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

class ChargesDayItem(
    var date: Long = -1L,
    var dateString: String = "",
    var charges: MutableList<PlanCharge> = ArrayList(),
    var isUpdated: Boolean = false
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: long, string, typed list, byte. A
     * null string or list becomes empty, and any non-zero byte means updated.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.createTypedArrayList(PlanCharge.CREATOR) ?: ArrayList<PlanCharge>(),
            parcel.readByte() != 0.toByte()
    )

    class Builder : IBuilder<ChargesDayItem> {
        // This defaults to 0, while the primary constructor defaults date to -1L.
        private var date: Long = 0
        private var dateString: String = ""
        private var planCharges: MutableList<PlanCharge> = ArrayList()
        private var isUpdated: Boolean = false

        fun date(date: Long) = apply { this.date = date }
        fun planCharges(planCharges: MutableList<PlanCharge>) = apply { this.planCharges = planCharges }
        fun dateString(dateString: String) = apply { this.dateString = dateString }
        fun isUpdated(isUpdated: Boolean) = apply { this.isUpdated = isUpdated }
        override fun build() = ChargesDayItem(date, dateString, planCharges, isUpdated)
    }

    override fun equals(other: Any?): Boolean {
        if (other is ChargesDayItem) {
            return other.dateString == dateString
        }
        return false
    }

    /**
     * Fills this item from another in place, appending a copy of each source charge to the
     * existing charges list without clearing it first.
     */
    fun copy(chargesDayItems: ChargesDayItem) {
        this.date = chargesDayItems.date
        for (planCharge in chargesDayItems.charges) {
            val newPlanCharge = PlanCharge()
            this.charges.add(newPlanCharge.copy(planCharge))
        }
        this.dateString = chargesDayItems.dateString
        this.isUpdated = chargesDayItems.isUpdated
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(date)
        parcel.writeString(dateString)
        parcel.writeTypedList(charges)
        parcel.writeByte(if (isUpdated) 1 else 0)
    }

    override fun hashCode(): Int {
        return dateString.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargesDayItem> {
        override fun createFromParcel(parcel: Parcel): ChargesDayItem {
            return ChargesDayItem(parcel)
        }

        override fun newArray(size: Int): Array<ChargesDayItem?> {
            return arrayOfNulls(size)
        }
    }
}
