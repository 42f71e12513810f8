/*
 * Holds a holiday ready for display, either as a label row or as a holiday row in a multi-type
 * list, and carries it between Android components through a Parcel. The Parcel constructor reads
 * values in exactly the order writeToParcel writes them, and CREATOR hands each parcel to that
 * constructor. Identity rests only on id. TestBuilder makes fixed sample instances for tests.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.holiday.save.model.HolidayRemainderView
import eu.soldebex.core.domain.date.now

class HolidayView(
    val id: String = "",
    val instituteId: String = "",
    val title: String = "",
    val description: String = "",
    val startDate: Long = -1L,
    val startDateDisplay: String = "",
    val endDate: Long = -1L,
    val endDateDisplay: String = "",
    val deadline: Long = -1L,
    val deadLineDisplay: String = "",
    val remainingDays: String = "",
    val recipients: List<RecipientView> = emptyList(),
    val remainingRecipients: String = "",
    val days: List<HolidayDayView> = emptyList(),
    val weeks: List<WeekView> = emptyList(),
    val recipientsCanReply: List<RecipientView> = emptyList(),
    val canReply: Boolean = false,
    val totalReplied: String = "",
    val totalNoReplied: String = "",
    val dateTimeText: String = "",
    val isReplied: Boolean = false,
    val holidayStartDate: String = "",
    val daysCount: Int = 0,
    val requestAtendance: Boolean = false,
    val reminders: List<HolidayRemainderView> = emptyList(),
    val children: List<HolidayChildModelView> = emptyList(),
    val type: Int = TYPE.HOLIDAY_MODEL,
    var canDelete: Boolean = false,
    var dateTime: String = ""
) : Parcelable, MultiItemEntity {

    /**
     * Item view types returned through getItemType: a row is a label when type is 0 and a holiday
     * entry when it is 1, which is the default.
     */
    object TYPE {
        val HOLIDAY_LABEL = 0
        val HOLIDAY_MODEL = 1
    }

    /**
     * Lets the multi-item adapter pick a layout for each row from the type given at construction.
     */
    override fun getItemType() = type

    /**
     * Rebuilds the first 23 constructor parameters by position, so any change to writeToParcel
     * must be mirrored here in the same order. A missing string becomes empty, a missing list
     * becomes an empty list, and a byte reads as true when it is non-zero. requestAtendance,
     * reminders, children, type, canDelete and dateTime are not read and take their defaults, so
     * an unparceled row always has type HOLIDAY_MODEL.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(RecipientView.CREATOR) ?: arrayListOf(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(HolidayDayView.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(WeekView.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(RecipientView.CREATOR) ?: arrayListOf(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readInt()
    )

    /**
     * Writes 23 values. The three dates and daysCount go out as raw numbers, so an unset date of
     * -1L comes back as -1L.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(instituteId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeLong(startDate)
        parcel.writeString(startDateDisplay)
        parcel.writeLong(endDate)
        parcel.writeString(endDateDisplay)
        parcel.writeLong(deadline)
        parcel.writeString(deadLineDisplay)
        parcel.writeString(remainingDays)
        parcel.writeTypedList(recipients)
        parcel.writeString(remainingRecipients)
        parcel.writeTypedList(days)
        parcel.writeTypedList(weeks)
        parcel.writeTypedList(recipientsCanReply)
        // Booleans go out as one byte, 1 or 0, which matches the non-zero check on read.
        parcel.writeByte(if (canReply) 1 else 0)
        parcel.writeString(totalReplied)
        parcel.writeString(totalNoReplied)
        parcel.writeString(dateTimeText)
        parcel.writeByte(if (isReplied) 1 else 0)
        parcel.writeString(holidayStartDate)
        parcel.writeInt(daysCount)
    }

    /**
     * Zero means the written contents hold no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Named CREATOR so the Parcelable framework finds it as a static field on the class.
     */
    companion object CREATOR : Parcelable.Creator<HolidayView> {
        override fun createFromParcel(parcel: Parcel): HolidayView {
            return HolidayView(parcel)
        }

        override fun newArray(size: Int): Array<HolidayView?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Equality and hash use only id. Two views with the same id but different titles or dates
     * therefore count as the same item in sets, maps and list comparisons.
     */
    override fun equals(other: Any?): Boolean {
        return other is HolidayView && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    class TestBuilder {
        companion object {
            /**
             * Passes 19 positional values, and the remaining parameters keep their defaults. The
             * fixture therefore has no reminders or children, and its type is HOLIDAY_MODEL.
             */
            fun buildNormalHolidayModel(): HolidayView {
                return HolidayView("1",
                        "1",
                        "Holiday 1",
                        "Holiday description",
                        now(),
                        "11/12/2012 05:05:00",
                        now(),
                        "11/12/2012 10:05:00",
                        now(),
                        "11/12/2012 12:00:00",
                        "1",
                        listOf(RecipientView.TestBuilder.buildNormalRecipient()),
                        "2",
                        HolidayDayView.TestBuilder.buildList(),
                        listOf(WeekView.TestBuilder.buildNormalWeekModel()),
                        listOf(RecipientView.TestBuilder.buildNormalRecipient()),
                        true,
                        "5",
                        "6"
                )
            }

            /**
             * Builds the same fixture as above, but the caller chooses start and end, and the
             * deadline is set to startDate.
             */
            fun buildHolidayModel(startDate: Long, endDate: Long): HolidayView {
                return HolidayView("1",
                        "1",
                        "Holiday 1",
                        "Holiday description",
                        startDate,
                        "11/12/2012 05:05:00",
                        endDate,
                        "11/12/2012 10:05:00",
                        startDate,
                        "11/12/2012 12:00:00",
                        "1",
                        listOf(RecipientView.TestBuilder.buildNormalRecipient()),
                        "2",
                        HolidayDayView.TestBuilder.buildList(),
                        listOf(WeekView.TestBuilder.buildNormalWeekModel()),
                        listOf(RecipientView.TestBuilder.buildNormalRecipient()),
                        true,
                        "5",
                        "6"
                )
            }
        }
    }
}
