/*
 * Carries a child's charge days, discounts and optional pagination data, and can travel through an
 * Android Parcel. Equality and hashing look only at the charge days, so models that differ only in
 * discounts or pagination compare equal. A Builder assembles instances, and copy appends per-item
 * copies from another model.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

class ChildChargesModel(
    var chargesDayItems: MutableList<ChargesDayItem> = mutableListOf(),
    var discounts: MutableList<PlanDiscount> = mutableListOf(),
    var paginationMeta: PaginationMeta? = null
) : Parcelable {
    /**
     * Reads the lists in the order writeToParcel writes them, charge days first, so changing the
     * order on only one side would mix up the data. A null list from the parcel becomes an empty
     * one.
     */
    constructor(parcel: Parcel) : this() {
        chargesDayItems = parcel.createTypedArrayList(
            ChargesDayItem.CREATOR) ?: mutableListOf()
        discounts = parcel.createTypedArrayList(PlanDiscount.CREATOR) ?: mutableListOf()
        paginationMeta = TODO("paginationMeta")
    }

    companion object CREATOR : Parcelable.Creator<ChildChargesModel> {
        override fun createFromParcel(parcel: Parcel): ChildChargesModel {
            return ChildChargesModel(parcel)
        }

        override fun newArray(size: Int): Array<ChildChargesModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Appends rather than replaces: items already in this model stay. For each source element a
     * new item is created and given that element through copy, and the method returns this.
     */
    fun copy(chargesModel: ChildChargesModel): ChildChargesModel {
        for (chargesDay in chargesModel.chargesDayItems) {
            this.chargesDayItems.add(ChargesDayItem().apply { copy(chargesDay) })
        }
        for (adHocDiscount in chargesModel.discounts) {
            this.discounts.add(PlanDiscount().apply { copy(adHocDiscount) })
        }
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ChildChargesModel) return false
        return other.chargesDayItems == this.chargesDayItems
    }

    class Builder : IBuilder<ChildChargesModel> {
        private var chargesDayItems = mutableListOf<ChargesDayItem>()
        private var adHocDiscounts = mutableListOf<PlanDiscount>()
        private var paginationMeta: PaginationMeta? = null

        /**
         * The given list is stored by reference and handed to the model as it is, so later changes
         * to it show in the built model.
         */
        fun chargesDayItems(chargesDayItems: MutableList<ChargesDayItem>) =
        apply { this.chargesDayItems = chargesDayItems }

        fun adHocDiscounts(adHocDiscounts: MutableList<PlanDiscount>) =
        apply { this.adHocDiscounts = adHocDiscounts }

        fun paginationMeta(paginationMeta: PaginationMeta?) =
        apply { this.paginationMeta = paginationMeta }

        override fun build(): ChildChargesModel {
            return ChildChargesModel(chargesDayItems, adHocDiscounts, paginationMeta)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(chargesDayItems)
        parcel.writeTypedList(discounts)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int = chargesDayItems.hashCode()
}
