/*
 * Holds a calculation method's key, display name and selection flag as a Parcelable value, built
 * directly or through its Builder. writeToParcel and Creator must read and write the fields in the
 * same order, and equality and hashing both use all three fields.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class CalculationMethodView(
    val method: String = "",
    val name: String = "",
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * Returns the method as the text of this item.
     */
    override fun toString() = method

    /**
     * Builder that constructs the object.
     */
    class Builder : IBuilder<CalculationMethodView> {
        /**
         * Builder defaults match the constructor defaults, so a Builder with no setters called
         * builds the same object as CalculationMethodView().
         */
        private var method = ""

        private var name = ""

        private var isSelected = false

        /**
         * Sets the method.
         */
        fun method(method: String) = apply { this.method = method }

        /**
         * Sets the name.
         */
        fun name(name: String) = apply { this.name = name }

        /**
         * Sets whether the item is selected.
         */
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        /**
         * Build the object.
         */
        override fun build() = CalculationMethodView(
            method,
            name,
            isSelected
        )
    }

    /**
     * Field order here is the contract with Creator.createFromParcel; reordering either side
     * breaks the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(method)
        out.writeString(name)
        // Booleans travel as an int: true becomes 1, false becomes 0, and the reader treats any
        // nonzero value as true.
        out.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val MONTHLY_METHOD = "monthly"

        const val ACTUAL_METHOD = "actual"

        const val ALL = "all"

        @JvmField
        val CREATOR: Parcelable.Creator<CalculationMethodView> = Creator()
    }

    /**
     * Compares one [CalculationMethodView] to another, including [isSelected].
     *
     * @param other is the object to compare with.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CalculationMethodView) return false

        if (method != other.method) return false
        if (name != other.name) return false
        // Because isSelected is a var and takes part here, toggling it changes both equality and
        // the hash code.
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        // With method "a", name "b" and isSelected true, result is (31 * "a".hashCode() +
        // "b".hashCode()) * 31 + 1.
        var result = method.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (if (isSelected) 1 else 0)
        return result
    }

    class Creator : Parcelable.Creator<CalculationMethodView> {
        override fun createFromParcel(parcel: Parcel) =
            CalculationMethodView(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<CalculationMethodView?> {
            return arrayOfNulls(size)
        }
    }
}
