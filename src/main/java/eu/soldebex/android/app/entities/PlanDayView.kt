/*
 * Carries one plan day's display data, with timestamps, display strings, sessions and items. It is
 * assembled through Builder or passed between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and Creator.createFromParcel reads them back in that same
 * order, so the two methods must always change together.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class PlanDayView(
    val dayNumber: Int,
    val name: String,
    val abbreviation: String,
    val startTime: Long,
    val endTime: Long,
    val startTimeDisplay: String,
    val endTimeDisplay: String,
    val sessions: List<PlanSessionView>,
    val items: List<PlanItemView>
) : Parcelable {

    /**
     * Picks the session with the smallest startTime; on ties, minByOrNull keeps the first in list
     * order. Returns an empty string when there are no sessions.
     */
    fun firstSessionTimeDisplay(): String =
        sessions.minByOrNull { it.startTime }?.startTimeDisplay ?: ""

    /**
     * Picks the session with the largest endTime, which need not be the one that starts last.
     * Returns an empty string when sessions is empty.
     */
    fun lastSessionTimeDisplay(): String =
        sessions.maxByOrNull { it.endTime }?.endTimeDisplay ?: ""

    /**
     * Every field starts at zero, an empty string or an empty list, so calling build with no
     * setters still gives a complete day with no sessions or items.
     */
    class Builder: IBuilder<PlanDayView> {
        private var dayNumber: Int = 0
        private var name: String = ""
        private var abbreviation: String = ""
        private var startTime: Long = 0L
        private var endTime: Long = 0L
        private var startTimeDisplay = ""
        private var endTimeDisplay: String = ""
        private var sessions: List<PlanSessionView> = emptyList()
        private var items: List<PlanItemView> = emptyList()

        fun dayNumber(dayNumber: Int): Builder = apply { this.dayNumber = dayNumber }
        fun name(name: String): Builder = apply { this.name = name }
        fun abbreviation(abbreviation: String): Builder = apply { this.abbreviation = abbreviation }
        fun startTime(startTime: Long): Builder = apply { this.startTime = startTime }
        fun endTime(endTime: Long): Builder = apply { this.endTime = endTime }
        fun startTimeDisplay(startTimeDisplay: String): Builder =
            apply { this.startTimeDisplay = startTimeDisplay }
        fun endTimeDisplay(endTimeDisplay: String): Builder =
            apply { this.endTimeDisplay = endTimeDisplay }
        fun sessions(sessions: List<PlanSessionView>): Builder = apply { this.sessions = sessions }
        fun items(items: List<PlanItemView>): Builder = apply { this.items = items }

        override fun build(): PlanDayView = PlanDayView(
            dayNumber = dayNumber,
            name = name,
            abbreviation = abbreviation,
            startTime = startTime,
            endTime = endTime,
            startTimeDisplay = startTimeDisplay,
            endTimeDisplay = endTimeDisplay,
            sessions = sessions,
            items = items
        )
    }

    class Creator : Parcelable.Creator<PlanDayView> {
        /**
         * The !! on readString throws if a null string was read. Each list reads its count first,
         * then passes the same parcel to the element's CREATOR that many times, so the element
         * types must read exactly what they wrote.
         */
        override fun createFromParcel(parcel: Parcel): PlanDayView = PlanDayView(
            dayNumber = parcel.readInt(),
            name = parcel.readString()!!,
            abbreviation = parcel.readString()!!,
            startTime = parcel.readLong(),
            endTime = parcel.readLong(),
            startTimeDisplay = parcel.readString()!!,
            endTimeDisplay = parcel.readString()!!,
            sessions = List(parcel.readInt()) { PlanSessionView.CREATOR.createFromParcel(parcel) },
            items = List(parcel.readInt()) { PlanItemView.CREATOR.createFromParcel(parcel) }
        )

        override fun newArray(size: Int): Array<PlanDayView?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(dayNumber)
            writeString(name)
            writeString(abbreviation)
            writeLong(startTime)
            writeLong(endTime)
            writeString(startTimeDisplay)
            writeString(endTimeDisplay)
            // The size goes before the elements so createFromParcel knows how many to read back;
            // items follows the same pattern after all sessions.
            writeInt(sessions.size)
            sessions.forEach { it.writeToParcel(this, flags) }
            writeInt(items.size)
            items.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
