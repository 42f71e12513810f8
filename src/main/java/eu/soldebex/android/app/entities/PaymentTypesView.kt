/*
 * Describes a payment type with a code, a display name and a mutable selection flag, and lets it
 * travel in a Parcel; a fluent builder offers the same three fields.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class PaymentTypesView(
    val type: String = "",
    val name: String = "",
    var isSelected: Boolean = false
) :
    Parcelable {

    companion object CREATOR : Parcelable.Creator<PaymentTypesView> {
        override fun createFromParcel(parcel: Parcel) = PaymentTypesView(parcel)

        override fun newArray(size: Int): Array<PaymentTypesView?> = arrayOfNulls(size)

        const val REFUND: String = "refund"
        const val PAYMENT: String = "payment"
        const val ALL: String = "all"
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a null string becomes empty and
     * any nonzero byte means selected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    /**
     * Only the type code is returned, so two entries with the same type but different names print
     * alike.
     */
    override fun toString() = type

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(type)
            writeString(name)
            writeByte((if (isSelected) 1 else 0).toByte())
        }
    }

    override fun describeContents() = 0

    /**
     * Unset fields fall back to the same defaults as the primary constructor.
     */
    class Builder : IBuilder<PaymentTypesView> {
        private var type: String = ""
        private var name: String = ""
        private var isSelected: Boolean = false

        fun type(type: String) = apply { this.type = type }
        fun name(name: String) = apply { this.name = name }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build(): PaymentTypesView =
            PaymentTypesView(type, name, isSelected)
    }

}
