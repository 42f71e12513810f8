/*
 * Models one day as a top-level row of an expandable, multi-type list, carrying the day's dates
 * and texts, lists of coming groups, children and attendances, and two mutable UI flags. It is
 * also Parcelable: writeToParcel writes fields in a fixed order that the Parcel constructor,
 * reached through CREATOR, reads back in that same order. Fixed sample instances for tests come
 * from the nested TestBuilder.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.date.now

/**
 * As a data class, equals, hashCode and copy cover all sixteen constructor properties, including
 * the two var flags, so toggling itemExpanded changes equality.
 */
data class DayView(
    val id: String = "",
    val dayDate: Long = -1,
    val dayDateDisplay: String = "",
    val comment: String = "",
    val coming: String = "",
    val classes: List<HolidayComingGroupView> = listOf(),
    val institutions: List<HolidayComingGroupView> = listOf(),
    val groups: List<HolidayComingGroupView> = listOf(),
    val allComingGroups: List<HolidayComingGroupView> = listOf(),
    val individuals: List<HolidayComingChildView> = listOf(),
    val attending: List<AttendingView> = listOf(),
    val dayAbbreviation: String = "",
    val dayName: String = "",
    val dayListDateDisplay: String = "",
    var itemExpanded: Boolean = false,
    var vacationToggleStatus: Boolean = false
) : AbstractExpandableItem<HolidayComingGroupView>(), MultiItemEntity, Parcelable {

    /**
     * Every DayView reports level 1 to the expandable base class, whatever its content.
     */
    override fun getLevel(): Int {
        return 1
    }

    /**
     * Constant item type 1 for every DayView, so other row types in the same list need a different
     * number.
     */
    override fun getItemType(): Int {
        return 1
    }

    /**
     * This order is the parcel format: the Parcel constructor reads in exactly this order, so
     * adding, removing or reordering a field needs the same change there, or later values land in
     * the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeLong(dayDate)
        writeString(dayDateDisplay)
        writeString(comment)
        writeString(coming)
        writeTypedList(classes)
        writeTypedList(institutions)
        writeTypedList(groups)
        writeTypedList(allComingGroups)
        writeTypedList(individuals)
        // attending uses writeList rather than writeTypedList, so it is read back with readList
        // and a class loader.
        writeList(attending)
        writeString(dayAbbreviation)
        writeString(dayName)
        writeString(dayListDateDisplay)
        // Each flag takes one byte, 1 or 0; the constructor turns any positive byte back into
        // true.
        writeByte((if (itemExpanded) 1 else 0).toByte())
        writeByte((if (vacationToggleStatus) 1 else 0).toByte())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DayView> = object : Parcelable.Creator<DayView> {
            override fun createFromParcel(source: Parcel): DayView = DayView(source)
            override fun newArray(size: Int): Array<DayView?> = arrayOfNulls(size)
        }
    }

    /**
     * Null strings become empty, while the typed lists are asserted with !!, so a null list read
     * from the parcel throws NullPointerException.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readLong(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.createTypedArrayList(HolidayComingGroupView.CREATOR)!!,
        source.createTypedArrayList(HolidayComingGroupView.CREATOR)!!,
        source.createTypedArrayList(HolidayComingGroupView.CREATOR)!!,
        source.createTypedArrayList(HolidayComingGroupView.CREATOR)!!,
        source.createTypedArrayList(HolidayComingChildView.CREATOR)!!,
        ArrayList<AttendingView>().apply { source.readList(this as MutableList<Any?>, AttendingView::class.java.classLoader) },
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readByte() > 0,
        source.readByte() > 0
    )

    /**
     * Supplies fixed sample DayViews for tests, each with one sample entry in every list.
     */
    class TestBuilder {
        companion object {
            /**
             * dayDate comes from now(), so two calls can yield different values; the trailing
             * properties keep their defaults, empty strings and both flags false.
             */
            fun buildNormalDayView() = DayView(
                "1",
                now(),
                "11/12/2012 10:05:00",
                "Holiday description",
                "12",
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingChildView.TestBuilder.buildNormalHolidayComingChildView()
                ),
                listOf(
                    AttendingView.TestBuilder.buildNormalAttendingView()
                )
            )
            /**
             * Same sample with a caller-supplied dayDate, for tests that need a stable or ordered
             * date.
             */
            fun buildNormalDayView(date: Long) = DayView(
                "1",
                date,
                "11/12/2012 10:05:00",
                "Holiday description",
                "12",
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingGroupView.TestBuilder.buildNormalHolidayComingGroupView()
                ),
                listOf(
                    HolidayComingChildView.TestBuilder.buildNormalHolidayComingChildView()
                ),
                listOf(
                    AttendingView.TestBuilder.buildNormalAttendingView()
                )
            )
        }
    }
}
