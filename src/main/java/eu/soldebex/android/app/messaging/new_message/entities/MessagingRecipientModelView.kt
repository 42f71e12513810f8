/*
 * Describes one entry in an expandable recipient tree of channels, staff, classes, children and
 * contacts, and carries it through a Parcel. getLevel places each Type at a depth of the tree,
 * getItemType gives the view type, and writeToParcel and Creator share one fixed field order.
 */
package eu.soldebex.android.app.messaging.new_message.entities

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

open class MessagingRecipientModelView(
    val id: Int,
    val userID: Int,
    val name: String,
    val description: String,
    val avatar: String,
    val type: Type,
    var subItemId: Int = 0,
    var subItemName: String = "",
    val subItemAvatarUrl: String = "",
    val subItemAvatarDrawableRes: Int = 0,
    var isSelected: Boolean = false,
    var containsStaff: Boolean = false,
    var membersCount: Int = 0,
    var alreadyAdded: Boolean = false
) : AbstractExpandableItem<MessagingRecipientModelView>(), Parcelable, MultiItemEntity {

    /**
     * Channels, staff and classes sit at top level 0, children at 1 and contacts at 2; the when is
     * exhaustive, so a new Type fails to compile until it is given a level.
     */
    override fun getLevel(): Int {
        return when (type) {
            Type.CHANNEL -> 0
            Type.STAFF -> 0
            Type.CLASS -> 0
            Type.CHILD -> 1
            Type.CONTACT -> 2
        }
    }

    override fun getItemType(): Int = type.ordinal

    override fun describeContents(): Int = 0

    /**
     * Writes the fourteen constructor properties in declaration order, with Type by name and
     * booleans as 1 or 0; nothing else of the item is written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(userID)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(avatar)
        dest.writeString(type.name)
        dest.writeInt(subItemId)
        dest.writeString(subItemName)
        dest.writeString(subItemAvatarUrl)
        dest.writeInt(subItemAvatarDrawableRes)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (containsStaff) 1 else 0)
        dest.writeInt(membersCount)
        dest.writeInt(if (alreadyAdded) 1 else 0)
    }

    class Creator : Parcelable.Creator<MessagingRecipientModelView> {
        override fun createFromParcel(src: Parcel): MessagingRecipientModelView {
            // Arguments are positional, so the reads must follow both the constructor's parameter
            // order and the write order; a stored name missing from Type makes valueOf throw.
            return MessagingRecipientModelView(
                src.readInt(),
                src.readInt(),
                src.readString()!!,
                src.readString()!!,
                src.readString()!!,
                Type.valueOf(src.readString()!!),
                src.readInt(),
                src.readString()!!,
                src.readString()!!,
                src.readInt(),
                src.readInt() != 0,
                src.readInt() != 0,
                src.readInt(),
                src.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MessagingRecipientModelView?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessagingRecipientModelView> =
            MessagingRecipientModelView.Creator()
    }

    /**
     * Parceling uses the constant name, not this type string.
     */
    enum class Type(val type: String) {
        CHANNEL(type = "channel"),
        STAFF("staff"),
        CLASS("class"),
        CHILD("child"),
        CONTACT("contact")
    }
}
