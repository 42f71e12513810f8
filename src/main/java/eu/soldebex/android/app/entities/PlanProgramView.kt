/*
 * Holds a program's start and end dates in two forms: Long values and ready-made display strings.
 * It is sent through a Parcel on its own or nested inside PlanPackageView, which prints the two
 * display strings. The Builder defaults the dates to 0 and the strings to empty.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class PlanProgramView(
        val startDate: Long,
        val endDate: Long,
        val startDateDisplay: String,
        val endDateDisplay: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The field order here must match createFromParcel, because PlanPackageView reads this
     * object's fields directly after its presence flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(startDate)
            writeLong(endDate)
            writeString(startDateDisplay)
            writeString(endDateDisplay)
        }
    }

    class Builder : IBuilder<PlanProgramView> {
        private var startDate: Long = 0
        private var endDate: Long = 0
        private var startDateDisplay: String = ""
        private var endDateDisplay: String = ""

        fun startDate(startDate: Long) = apply { this.startDate = startDate }

        fun endDate(endDate: Long) = apply { this.endDate = endDate }

        fun startDateDisplay(startDateDisplay: String) = apply { this.startDateDisplay = startDateDisplay }

        fun endDateDisplay(endDateDisplay: String) = apply { this.endDateDisplay = endDateDisplay }

        override fun build() = PlanProgramView(
                startDate = startDate,
                endDate = endDate,
                startDateDisplay = startDateDisplay,
                endDateDisplay = endDateDisplay)
    }

    companion object CREATOR : Parcelable.Creator<PlanProgramView> {
        /**
         * The non-null assertions throw if a null string is read back, but writeToParcel writes
         * only the non-null display fields.
         */
        override fun createFromParcel(source: Parcel) = PlanProgramView(
                startDate = source.readLong(),
                endDate = source.readLong(),
                startDateDisplay = source.readString()!!,
                endDateDisplay = source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<PlanProgramView>(size)
    }
}
