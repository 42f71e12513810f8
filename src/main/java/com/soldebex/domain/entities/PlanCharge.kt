/*
 * Holds one plan charge (price, quantity, display fields, and discount and tax lists) and hands
 * these to the Product base through the overridden accessors. Instances come from the constructor
 * defaults, the nested Builder or a Parcel, and copy(planCharge) overwrites an existing instance
 * in place. Equality and hashing rest on id alone, so charges with the same id count as one in
 * sets and maps. The parcel writer and the parcel constructor must keep the same field order,
 * because a Parcel is read back by position.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class PlanCharge(
        var id: String = "",
        var title: String = "",
        var price: Double = 0.0,
        var priceText: String = "",
        var quantity: Int = 0,
        var chargesCount: Int = 0,
        var color: String = "",
        var discounts: List<PlanDiscount> = emptyList(),
        var taxes: List<PlanTax> = emptyList(),
        var appliedDiscounts: List<PlanDiscount> = emptyList(),
        var appliedTaxes: List<PlanTax> = emptyList(),
        var isSelected: Boolean = false,
        var isExist: Boolean = true,
        var pricingOption: PricingOption? = null
) : Product(), Parcelable {

    override fun unitPrice(): Double = price
    override fun pricingOption(): PricingOption? = pricingOption
    /**
     * Formats the quantity with a trailing x; a quantity of 3 gives "3x".
     */
    override fun quantityText() = "${quantity}x"
    /**
     * Widens the integer quantity for the base class's arithmetic, so 3 becomes 3.0.
     */
    override fun count(): Double = quantity.toDouble()
    /**
     * Returns the full discounts list, not appliedDiscounts; the same split holds for taxes below.
     */
    override fun discounts(): List<PlanDiscount> = discounts
    override fun taxes(): List<PlanTax> = taxes

    /**
     * Unlike the data-class copy, this mutates the receiver and returns it for chaining. The lists
     * and pricingOption are assigned by reference, so both charges end up sharing the same list
     * objects.
     */
    fun copy(planCharge: PlanCharge): PlanCharge {
        this.id = planCharge.id
        this.title = planCharge.title
        this.price = planCharge.price
        this.priceText = planCharge.priceText
        this.quantity = planCharge.quantity
        this.chargesCount = planCharge.chargesCount
        this.color = planCharge.color
        this.discounts = planCharge.discounts
        this.taxes = planCharge.taxes
        this.appliedDiscounts = planCharge.appliedDiscounts
        this.appliedTaxes = planCharge.appliedTaxes
        this.isSelected = planCharge.isSelected
        this.isExist = planCharge.isExist
        this.pricingOption = planCharge.pricingOption
        return this
    }

    /**
     * Overrides the data-class equals, which would compare every field. Two charges with id "a"
     * are equal even if their prices or quantities differ.
     */
    override fun equals(other: Any?): Boolean = if (other is PlanCharge) other.id == this.id else false
    /**
     * Hashes id only, matching equals so that equal charges land in the same hash bucket.
     */
    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String =
            "PlanCharge(id=$id, title=$title, price=$price, priceText=$priceText, quantity=$quantity" +
                    ", chargesCount=$chargesCount, color=$color, discounts=$discounts, taxes=$taxes" +
                    ", appliedDiscounts=$appliedDiscounts, appliedTaxes=$appliedTaxes" +
                    ", isSelected=$isSelected, isExist=$isExist, pricingOption=$pricingOption)"

    /**
     * Each default here mirrors the primary constructor's default, so a Builder with nothing set
     * builds the same charge as PlanCharge().
     */
    class Builder(): IBuilder<PlanCharge> {
        private var id: String = ""
        private var title: String = ""
        private var price: Double = 0.0
        private var priceText: String = ""
        private var quantity: Int = 0
        private var chargesCount: Int = 0
        private var color: String = ""
        private var discounts: List<PlanDiscount> = emptyList()
        private var taxes: List<PlanTax> = emptyList()
        private var appliedDiscounts: List<PlanDiscount> = emptyList()
        private var appliedTaxes: List<PlanTax> = emptyList()
        private var isSelected: Boolean = false
        private var isExist: Boolean = true
        private var pricingOption: PricingOption? = null

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun price(price: Double) = apply { this.price = price }
        fun pricingOption(pricingOption: PricingOption?) = apply { this.pricingOption = pricingOption }
        fun quantity(quantity: Int) = apply { this.quantity = quantity }
        fun chargesCount(chargesCount: Int) = apply { this.chargesCount = chargesCount }
        fun color(color: String) = apply { this.color = color }
        fun discounts(discounts: List<PlanDiscount>) = apply { this.discounts = discounts }
        fun taxes(taxes: List<PlanTax>) = apply { this.taxes = taxes }
        fun appliedDiscounts(appliedDiscounts: List<PlanDiscount>) = apply { this.appliedDiscounts = appliedDiscounts }
        fun appliedTaxes(appliedTaxes: List<PlanTax>) = apply { this.appliedTaxes = appliedTaxes }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
        fun isExist(isExist: Boolean) = apply { this.isExist = isExist }
        fun priceText(priceText: String) = apply { this.priceText = priceText }

        /**
         * Arguments are positional and must follow the primary constructor's parameter order.
         * Swapping two String or List arguments would still compile but fill the wrong fields.
         */
        override fun build(): PlanCharge = PlanCharge(id, title, price, priceText, quantity, chargesCount, color,
                discounts, taxes, appliedDiscounts, appliedTaxes, isSelected, isExist, pricingOption)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * made to the other.
     */
    constructor(parcel: Parcel) : this() {
        parcel.run {
            id = readString()
            title = readString()
            price = readDouble()
            priceText = readString()
            quantity = readInt()
            chargesCount = readInt()
            color = readString()
            // A null list from the parcel falls back to an empty list, so the list fields never
            // hold null.
            discounts = parcel.createTypedArrayList(PlanDiscount.CREATOR) ?: emptyList()
            taxes = parcel.createTypedArrayList(PlanTax.CREATOR) ?: emptyList()
            appliedDiscounts = parcel.createTypedArrayList(PlanDiscount.CREATOR) ?: emptyList()
            appliedTaxes = parcel.createTypedArrayList(PlanTax.CREATOR) ?: emptyList()
            // Any nonzero byte reads as true, matching the 1/0 encoding used when writing.
            isSelected = readByte() != 0.toByte()
            isExist = readByte() != 0.toByte()
            // The pricing option is not written to the parcel
            pricingOption = TODO("pricingOption")
        }
    }

    /**
     * Writes the strings, price and counts first, then the four lists, then the two flags as
     * bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(title)
            writeDouble(price)
            writeString(priceText)
            writeInt(quantity)
            writeInt(chargesCount)
            writeString(color)
            writeTypedList(discounts)
            writeTypedList(taxes)
            writeTypedList(appliedDiscounts)
            writeTypedList(appliedTaxes)
            writeByte(if (isSelected) 1.toByte() else 0.toByte())
            writeByte(if (isExist) 1.toByte() else 0.toByte())
        }
    }

    /**
     * Zero signals that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Android looks up to rebuild
     * PlanCharge instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PlanCharge> {
        override fun createFromParcel(parcel: Parcel): PlanCharge {
            return PlanCharge(parcel)
        }

        override fun newArray(size: Int): Array<PlanCharge?> {
            return arrayOfNulls(size)
        }
    }
}
