package eu.soldebex.android.app.messaging.conversation.enitites

import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

import eu.soldebex.android.app.entities.MediaModelView

import kotlinx.parcelize.Parcelize

/**
 * One row of a conversation. messageType picks the row layout: 0 sent by me, 1 received in a
 * one-to-one conversation, 2 received in a group, 3 date header, 4 conversation log. messageStatus
 * is 0 while sending, then 1 sent, 2 delivered, 3 seen.
 */
@Parcelize
data class MessageView(
    val id: String? = null,
    var text: String = "",
    val time: String = "",
    val dateTime: Long = 0,
    val userId: String = "",
    val userName: String = "",
    val nameToDisplay: String = "",
    val avatar: String = "",
    val tempId: String? = null,
    val dateHeader: String? = null,
    var messageStatus: Int = 0,
    val messageType: Int = 0,
    val isContact: Boolean = false,
    var showUserAvatar: Boolean = true,
    var showTime: Boolean = true,
    var showUserData: Boolean = true,
    var deleted: Boolean = false,
    val attachmentsList: List<MediaModelView> = listOf()
) : MultiItemEntity, Parcelable {

    val isDeleted: Boolean get() = deleted

    val viewType: Int get() = messageType

    val mediaList: List<MediaModelView> get() = attachmentsList

    val dateSectionHeader: String? get() = dateHeader

    override fun getItemType(): Int = messageType
}
