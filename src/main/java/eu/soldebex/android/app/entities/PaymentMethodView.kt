/*
 * Represents one payment method and makes it Parcelable so it can travel through Android parcels.
 * The Parcel constructor and writeToParcel must keep the same field order, and CREATOR rebuilds
 * instances through that constructor. The Builder fills in the fields the constructor requires,
 * using empty strings and false.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class PaymentMethodView(val id: String,
                             val name: String,
                             val key: String,
                             var isSelected: Boolean,
                             val date: String = "",
                             val transferNumber: String = "",
                             val dateMillis: Long = -1): Parcelable {

    /**
     * All fields are read back, including date, transferNumber and dateMillis.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong())

    /**
     * Only key is returned, so anywhere this object is turned into text the key appears, not the
     * name.
     */
    override fun toString(): String = key

    /**
     * Write order must match the read order in the Parcel constructor: id, name, key,
     * isSelected as one byte, then date, transferNumber and dateMillis.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(key)
        // The reader turns any nonzero byte back into true.
        parcel.writeByte(if (isSelected) 1.toByte() else 0.toByte())
        parcel.writeString(date)
        parcel.writeString(transferNumber)
        parcel.writeLong(dateMillis)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PaymentMethodView> {
        /**
         * Key constants sit on the same companion as the Parcelable creator and are reached as
         * PaymentMethodView.ALL and so on.
         */
        const val ALL = "all"
        const val CASH = "cash"
        const val CHECK = "check"
        const val CREDIT = "credit_card"

        override fun createFromParcel(parcel: Parcel): PaymentMethodView {
            return PaymentMethodView(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethodView?> {
            // Every slot starts null, which the Creator contract's nullable element type allows.
            return arrayOfNulls(size)
        }
    }

    class Builder : IBuilder<PaymentMethodView> {

        private var id: String = ""
        private var name: String = ""
        private var key: String = ""
        private var isSelected: Boolean = false
        private var date: String = ""
        private var transferNumber: String = ""
        /**
         * Same -1 default as the constructor, so an unset time reads the same either way.
         */
        private var dateMillis: Long = -1


        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun key(key: String) = apply { this.key = key }

        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        fun date(date: String) = apply { this.date = date }

        fun dateMillis(dateMillis: Long) = apply { this.dateMillis = dateMillis }

        fun transferNumber(transferNumber: String) = apply { this.transferNumber = transferNumber }

        override fun build(): PaymentMethodView =
                PaymentMethodView(id, name, key, isSelected, date, transferNumber, dateMillis)
    }
}
