/*
 * One group in the holiday replies list, holding its coming, replied and not-replied counts, the
 * coming children and a comment count. dayDate defaults to -1 and is the only var. The class is a
 * multi-type list row and is Parcelable by hand, and it nests its children as a typed list.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class HolidayComingGroupView(
    val id: String = "",
    val name: String = "",
    val coming: Int = 0,
    val replyCount: Int = 0,
    val notReplyCount: Int = 0,
    val comingChildren: MutableList<HolidayComingChildView> = mutableListOf(),
    val color: String? = null,
    val commentsNumber: Int = 0,
    var dayDate: Long = -1
) : MultiItemEntity, Parcelable {

    /**
     * Reads the children with HolidayComingChildView.CREATOR to match writeTypedList, and a null
     * result becomes an empty list. color is read with a plain readString, so it can stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(HolidayComingChildView.CREATOR) ?: mutableListOf(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong()
    )

    /**
     * Group rows sit under the week (0) and day (1) headers of the replies list.
     */
    override fun getItemType(): Int = 2

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(coming)
        parcel.writeInt(replyCount)
        parcel.writeInt(notReplyCount)
        parcel.writeTypedList(comingChildren)
        parcel.writeString(color)
        parcel.writeInt(commentsNumber)
        parcel.writeLong(dayDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HolidayComingGroupView> {
        override fun createFromParcel(parcel: Parcel): HolidayComingGroupView = HolidayComingGroupView(parcel)

        override fun newArray(size: Int): Array<HolidayComingGroupView?> = arrayOfNulls(size)
    }

    class TestBuilder {
        companion object {
            /**
             * Builds a group with one coming child, one reply and no missing replies; color,
             * commentsNumber and dayDate keep their defaults.
             */
            fun buildNormalHolidayComingGroupView() = HolidayComingGroupView(
                "1", "Butterflies", 1, 1, 0,
                mutableListOf(HolidayComingChildView.TestBuilder.buildNormalHolidayComingChildView())
            )
        }
    }
}
