package eu.soldebex.android.app.messaging.new_message.recipients

import android.os.Parcelable

import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView

import kotlinx.parcelize.Parcelize

/**
 * A picked recipient as shown in the recipients widget. type is the ordinal of
 * MessagingRecipientModelView.Type; a channel stands for several people.
 */
@Parcelize
data class RecipientModel(
    val id: Int = 0,
    val userID: Int = 0,
    val title: String = "",
    val description: String = "",
    val avatarUrl: String = "",
    val subItemId: Int = 0,
    val subItemAvatarUrl: String = "",
    val subItemAvatarResId: Int = 0,
    val isSelectable: Boolean = false,
    val containsStaff: Boolean = false,
    val type: Int = 0,
    val channelName: String = ""
) : Parcelable {

    val name: String get() = title

    val avatar: String get() = avatarUrl

    val subItemAvatarDrawableRes: Int get() = subItemAvatarResId

    val userId: String get() = userID.toString()

    val hasMultipleItems: Boolean get() = type == MessagingRecipientModelView.Type.CHANNEL.ordinal
}
