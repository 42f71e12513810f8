package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Model for an option shown in a bottom sheet.
 */
@Suppress("EqualsOrHashCode")
data class BottomSheetOptionsModel(
        var optionID: Int,
        var optionName: Int,
        var textColorResID: Int = -1
) : Parcelable {

    /**
     * Fields are read in the same order writeToParcel writes them: optionID, optionName,
     * textColorResID. Reordering either side silently swaps values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt())

    /**
     * Builder that constructs the object.
     */
    class Builder : IBuilder<BottomSheetOptionsModel> {

        private var optionID: Int = 0

        // Defaults to -1, the same default as the primary constructor, so an unset colour survives
        // building and parcelling unchanged.
        private var textColorResID: Int = -1

        private var optionName: Int = 0

        /**
         * Sets the optionID.
         */
        fun optionID(optionID: Int) = apply {
            this.optionID = optionID
        }

        /**
         * Sets the textColorResID.
         */
        fun textColorResID(textColorResID: Int) = apply {
            this.textColorResID = textColorResID
        }

        /**
         * Sets the optionName.
         */
        fun optionName(optionName: Int) = apply {
            this.optionName = optionName
        }

        /**
         * Build the object.
         */
        override fun build(): BottomSheetOptionsModel = BottomSheetOptionsModel(
                optionID,
                optionName,
                textColorResID)
    }

    /**
     * Writes three ints whose order must match the parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(optionID)
        parcel.writeInt(optionName)
        parcel.writeInt(textColorResID)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares one [BottomSheetOptionsModel] item with another to see if they are the same.
     *
     * @param other is the object to compare with.
     */
    override fun equals(other: Any?): Boolean {
        // equals is overridden while hashCode is left to the data class; both compare the same
        // three fields, so equal objects still hash alike.
        if (this === other) return true

        if (other !is BottomSheetOptionsModel) return false

        if (optionID != other.optionID) return false

        if (optionName != other.optionName) return false

        if (textColorResID != other.textColorResID) return false

        return true
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable contract
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<BottomSheetOptionsModel> {
        override fun createFromParcel(parcel: Parcel): BottomSheetOptionsModel {
            return BottomSheetOptionsModel(parcel)
        }

        override fun newArray(size: Int): Array<BottomSheetOptionsModel?> {
            return arrayOfNulls(size)
        }
    }

}
