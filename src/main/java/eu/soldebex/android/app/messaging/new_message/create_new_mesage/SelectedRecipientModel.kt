/*
 * Holds one chosen recipient, or a count entry, for the selected-recipients list, and lets it
 * travel through a Parcel. The adapter reads getItemType to pick a layout, while writeToParcel and
 * Creator must keep the same field order.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SelectedRecipientModel(
    val id: Int = 0,
    val subId: Int = 0,
    val title: String = "",
    val type: Type = Type.RECIPIENT_TYPE,
    val hasMultipleItems: Boolean = false,
    val containsStaff: Boolean = true
) : Parcelable,
    MultiItemEntity {
    /**
     * The ordinal is the key the adapter registers layouts under, so reordering Type changes which
     * layout each entry gets.
     */
    override fun getItemType(): Int = type.ordinal

    // Two models are the same recipient when their ids match
    override fun equals(other: Any?): Boolean =
        (other is SelectedRecipientModel) && (other.id == id)

    /**
     * Hashing on id alone matches equals, so two entries with the same id but a different subId or
     * title count as one in sets and maps.
     */
    override fun hashCode(): Int = id

    override fun toString(): String =
        "SelectedRecipientModel(id=$id, subId=$subId, title=$title, itemType=$type," +
                " hasMultipleItems=$hasMultipleItems, containsStaff=$containsStaff)"

    override fun describeContents(): Int = 0

    /**
     * Type goes by name and booleans as 1 or 0, and Creator reads them back in this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(subId)
        dest.writeString(title)
        dest.writeString(type.name)
        dest.writeInt(if (hasMultipleItems) 1 else 0)
        dest.writeInt(if (this.containsStaff) 1 else 0)
    }

    class Creator : Parcelable.Creator<SelectedRecipientModel> {
        override fun createFromParcel(src: Parcel): SelectedRecipientModel {
            // Reads fields in the order writeToParcel writes them; a stored name that is no longer
            // a Type constant makes valueOf throw.
            return SelectedRecipientModel(
                id = src.readInt(),
                subId = src.readInt(),
                title = src.readString()!!,
                type = Type.valueOf(src.readString()!!),
                hasMultipleItems = src.readInt() != 0,
                containsStaff = src.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SelectedRecipientModel?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectedRecipientModel> =
            SelectedRecipientModel.Creator()
    }

    enum class Type {
        RECIPIENT_TYPE,
        COUNT_TYPE
    }
}
