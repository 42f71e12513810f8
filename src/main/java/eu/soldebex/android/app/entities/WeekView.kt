/*
 * Models one week for an expandable, multi-type list, holding its days, date range and toggle
 * states, and can be written to and rebuilt from an Android Parcel. writeToParcel and the Parcel
 * constructor must handle fields in the same order, so changing one means changing the other.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class WeekView(
    val number: String = "",
    val days: List<DayView> = emptyList(),
    val fromDate: String = "",
    val toDate: String = "",
    var coming: Int = 0,
    var itemExpanded: Boolean = false,
    var vacationToggleStatus: Boolean = false,
    var holidayDays: List<HolidayDayView> = emptyList()
) :
    AbstractExpandableItem<DayView>(), MultiItemEntity, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeekView> = object : Parcelable.Creator<WeekView> {
            // Hands off to the secondary constructor, which reads the Parcel in the order
            // writeToParcel writes it.
            override fun createFromParcel(source: Parcel): WeekView = WeekView(source)
            override fun newArray(size: Int): Array<WeekView?> = arrayOfNulls(size)
        }
    }

    // Holiday days are not parcelled and fall back to the default.
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.createTypedArrayList(DayView.CREATOR) ?: ArrayList(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readByte() > 0,
        source.readByte() > 0
    )

    /**
     * Every week reports item type 0 and level 0, the top level of the expandable list.
     */
    override fun getItemType() = 0

    override fun getLevel(): Int = 0

    override fun describeContents(): Int = 0

    class TestBuilder {
        companion object {
            fun buildNormalWeekModel() =
                WeekView(
                    days = listOf(
                        DayView.TestBuilder.buildNormalDayView()
                    ),
                    number = "45"
                )
        }
    }

    /**
     * Booleans go out as a single byte, 1 or 0, and the constructor reads any byte above 0 as
     * true.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) = with(dest) {
        writeString(number)
        writeTypedList(days)
        writeString(fromDate)
        writeString(toDate)
        writeInt(coming)
        writeByte((if (itemExpanded) 1 else 0).toByte())
        writeByte((if (vacationToggleStatus) 1 else 0).toByte())
    }
}
