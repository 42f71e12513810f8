/*
 * Option and name pair that is parcelled by hand: the Parcel constructor reads back the two
 * strings that writeToParcel writes. A Builder also allows step-by-step creation.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class PricingOptionView(
    val option: String = "",
    val name: String = ""
) : Parcelable {

    /**
     * Reads option first and then name, matching the write order; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty(), parcel.readString().orEmpty())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(option)
        parcel.writeString(name)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PricingOptionView> {
        override fun createFromParcel(parcel: Parcel): PricingOptionView = PricingOptionView(parcel)

        override fun newArray(size: Int): Array<PricingOptionView?> = arrayOfNulls(size)
    }

    class Builder : IBuilder<PricingOptionView> {
        private var option: String = ""
        private var name: String = ""

        fun option(option: String) = apply { this.option = option }
        fun name(name: String) = apply { this.name = name }

        override fun build() = PricingOptionView(option, name)
    }
}
