/*
 * Models one day in a holiday list, with its date, labels, flags, leave state and time range, as a
 * mutable data class. It is Parcelable so it can move between Android components, and a
 * MultiItemEntity so a list adapter picks its layout from `type`. Only the first seven fields
 * survive parceling; the secondary constructor reads them in the order writeToParcel writes them.
 * Equality and hashing look only at date and enabled, so changing other fields never changes how
 * instances compare.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.LeaveStatus
import eu.soldebex.core.domain.entities.IBuilder
import java.util.Calendar

/**
 * The defaults make a value-type day (DAY_VALUE) with no date (-1) and a fresh LeaveStatus.
 */
data class HolidayDayView(

    var id: Int = 0,
    var date: Long = -1,
    var dayName: String = "",
    var dayNumber: String = "",
    var comment: String = "",
    var closed: Boolean = false,
    var enabled: Boolean = false,
    var selected: Boolean = false,
    var dayAbbreviationName: String = "",
    var type: Int = DAY_VALUE,
    var onLeave: Boolean? = false,
    var leaveStatus: LeaveStatus? = LeaveStatus(),
    var closedType: String = "",
    var fromTime: Long = 0L,
    var toTime: Long = 0L,
    var isFullDay: Boolean = false,
    var attendanceCount: String = "",

    ): Parcelable, MultiItemEntity {

    // Only the core day fields are parceled; the rest keep their defaults.
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readLong(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        1 == source.readInt(),
        1 == source.readInt()
    )

    /**
     * The order here must match the Parcel constructor's reads exactly, and booleans go out as 1
     * or 0. A new parceled field must be added at the same position in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeLong(date)
        dest.writeString(dayName)
        dest.writeString(dayNumber)
        dest.writeString(comment)
        dest.writeInt(if (closed) 1 else 0)
        dest.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The adapter gets DAY_LABEL (0) or DAY_VALUE (1) here and uses it to pick the row layout.
     */
    override fun getItemType(): Int {
        return type
    }

    companion object {
        const val DAY_LABEL = 0
        const val DAY_VALUE = 1

        @JvmField
        val CREATOR: Parcelable.Creator<HolidayDayView> = object : Parcelable.Creator<HolidayDayView> {
            override fun createFromParcel(source: Parcel): HolidayDayView = HolidayDayView(source)
            override fun newArray(size: Int): Array<HolidayDayView?> = arrayOfNulls(size)
        }
    }

    /**
     * Has no setters for fromTime, toTime or isFullDay, so built instances keep 0L, 0L and false
     * for them. Unlike the constructor, leaveStatus here cannot be null.
     */
    class Builder : IBuilder<HolidayDayView> {

        private var id: Int = 0
        private var date: Long = -1
        private var dayName: String = ""
        private var dayNumber: String = ""
        private var comment: String = ""
        private var closed: Boolean = false
        private var enabled: Boolean = false
        private var dayAbbreviationName: String = ""
        private var selected: Boolean = false
        private var type: Int = DAY_VALUE
        private var onLeave: Boolean? = false
        private var leaveStatus: LeaveStatus = LeaveStatus()
        private var closedType: String = ""
        private var attendanceCount: String = ""

        fun id(id: Int) = apply { this.id = id }
        fun date(date: Long) = apply { this.date = date }
        fun dayName(name: String) = apply { this.dayName = name }
        fun dayNumber(number: String) = apply { this.dayNumber = number }
        fun comment(comment: String) = apply { this.comment = comment }
        fun closed(closed: Boolean) = apply { this.closed = closed }
        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun dayAbbreviation(dayAbbreviationName: String) =
            apply { this.dayAbbreviationName = dayAbbreviationName }

        fun selected(selected: Boolean) = apply { this.selected = selected }
        fun type(type: Int) = apply { this.type = type }

        /**
         * Takes a non-null Boolean even though the target property is nullable.
         */
        fun onLeave(onLeave: Boolean) = apply { this.onLeave = onLeave }
        fun leaveStatus(leaveStatus: LeaveStatus) = apply { this.leaveStatus = leaveStatus }

        fun closedType(closedType: String) = apply { this.closedType = closedType }

        fun attendanceCount(attendanceCount: String) = apply { this.attendanceCount = attendanceCount }

        override fun build() = HolidayDayView(
            id = id, date = date, dayName = dayName, dayNumber = dayNumber, comment = comment, closed = closed,
            enabled = enabled, selected = selected, dayAbbreviationName = dayAbbreviationName, type = type,
            onLeave = onLeave, leaveStatus = leaveStatus, closedType = closedType, attendanceCount = attendanceCount
        )
    }

    class TestBuilder {
        companion object {

            /**
             * The date is the current time, so two calls made in different milliseconds give days
             * that are not equal.
             */
            fun buildNormalDay() =
                Builder()
                    .date(Calendar.getInstance().timeInMillis)
                    .dayName("Sun")
                    .dayNumber("12")
                    .comment("A comment")
                    .closed(false)
                    .enabled(true)
                    .build()

            fun buildList() = listOf(buildNormalDay())
        }
    }

    /**
     * Replaces the data-class equality: a day with the same date and enabled flag but a different
     * id, comment or selected state still counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is HolidayDayView
                && date == other.date
                && enabled == other.enabled
    }

    /**
     * Hashes the same two fields as equals. For example, date 1000 and enabled true give 31 * 1000
     * + 1231 = 32231.
     */
    override fun hashCode(): Int {
        return 31 * date.hashCode() + enabled.hashCode()
    }

    /**
     * Unlike the generated copy(...), this overwrites the receiver in place with all seventeen
     * fields, including the three the Builder never sets. leaveStatus is assigned by reference, so
     * both instances share the same object afterwards.
     */
    fun copy(from: HolidayDayView) {
        this.id = from.id
        this.date = from.date
        this.dayName = from.dayName
        this.dayNumber = from.dayNumber
        this.comment = from.comment
        this.closed = from.closed
        this.enabled = from.enabled
        this.selected = from.selected
        this.dayAbbreviationName = from.dayAbbreviationName
        this.type = from.type
        this.onLeave = from.onLeave
        this.leaveStatus = from.leaveStatus
        this.closedType = from.closedType
        this.fromTime = from.fromTime
        this.toTime = from.toTime
        this.isFullDay = from.isFullDay
        this.attendanceCount = from.attendanceCount
    }
}
