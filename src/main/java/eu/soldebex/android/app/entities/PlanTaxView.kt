/*
 * Carries a tax's id, name and percentage as an immutable value that can pass between Android
 * components as a Parcelable. The parcel constructor reads two strings and then a double, in the
 * same order writeToParcel writes them, and CREATOR unparcels through that constructor. Builder
 * sets the fields in any order, with defaults, before build().
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * @property id The tax id
 * @property name The tax name
 * @property percentage The tax percentage
 */
data class PlanTaxView(val id: String,
                       val name: String,
                       val percentage: Double) : Parcelable {

    /**
     * A null string read becomes an empty string, and the read order must match writeToParcel.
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

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlanTaxView> {
        override fun createFromParcel(parcel: Parcel): PlanTaxView = PlanTaxView(parcel)

        override fun newArray(size: Int): Array<PlanTaxView?> = arrayOfNulls(size)
    }

    class Builder : IBuilder<PlanTaxView> {

        /**
         * Fields left unset build as empty strings or a percentage of 0.0.
         */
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

        /**
         * Creates a new instance from the current values on each call.
         */
        override fun build(): PlanTaxView {
            return PlanTaxView(id, name, percentage)
        }

    }

}
