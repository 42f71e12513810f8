/*
 * Draws each Conversation row and turns the row's popup menu into calls to the screen's callbacks;
 * the adapter itself changes its data only in clearAll. Each callback gets the conversation and
 * its position in the data, except the two info callbacks, which get only the conversation id.
 */
package eu.soldebex.android.app.messaging.list.presentation

import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Conversation

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * One row per conversation: avatar, name, last message and unread count. A tap opens the
 * conversation; the options button offers mute, archive, info and delete, where a group is deleted
 * through onGroupDeleteClicked and a one-to-one conversation through onDeleteClicked.
 */
class ConversationsListAdapter(
    data: MutableList<Conversation>,
    private val onConversationClicked: (Conversation) -> Unit,
    private val onMuteClicked: (Conversation, Int) -> Unit,
    private val onArchiveClicked: (Conversation, Int) -> Unit,
    private val onDeleteClicked: (Conversation, Int) -> Unit,
    private val onGroupDeleteClicked: (Conversation, Int) -> Unit,
    private val onGroupInfoClicked: (Int) -> Unit,
    private val onContactInfoClicked: (Int) -> Unit
) : BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.layout_conversation_list_item, data) {

    init {
        // getItem gives null for a position outside the data, and such clicks are ignored.
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { onConversationClicked(it) }
        }
    }

    fun clearAll() {
        // Empties the backing list and redraws everything at once.
        data.clear()
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Conversation) {
        helper.getView<ImageView>(R.id.avatar_image_view).loadCircleCroppedImage(item.avatar)
        helper.setText(R.id.name_text_view, item.name ?: "")
        // Falls back from the last message's text to textDisplay, then to an empty string.
        helper.setText(R.id.message_text_view, item.message?.text ?: item.textDisplay ?: "")
        helper.setText(R.id.time_text_view, item.message?.time ?: "")
        // A null count counts as 0; for example 3 shows "3", while 0 hides the badge.
        val unread = item.unreadMessages ?: 0
        helper.getView<TextView>(R.id.unread_count_text_view).apply {
            text = unread.toString()
            visible(unread > 0)
        }
        helper.getView<ImageView>(R.id.mute_image_view).visible(item.isMute)
        // The position is worked out when the button is clicked, minus any header rows, so it
        // indexes the data even after rows above have moved.
        helper.getView<ImageView>(R.id.options_image_view).setOnClickListener { anchor ->
            val position = helper.bindingAdapterPosition - headerLayoutCount
            PopupMenu(anchor.context, anchor).apply {
                // The titles show the opposite of the current state, such as Unmute for a muted
                // conversation; the order values fix the menu order.
                menu.add(0, MUTE, 0, if (item.isMute) R.string.unmute else R.string.mute)
                menu.add(0, ARCHIVE, 1, if (item.isArchived) R.string.unarchive else R.string.archive)
                menu.add(0, INFO, 2, if (item.isGroup) R.string.group_info else R.string.contact_info)
                menu.add(0, DELETE, 3, R.string.delete)
                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        MUTE -> onMuteClicked(item, position)
                        ARCHIVE -> onArchiveClicked(item, position)
                        // Without an id, Info does nothing.
                        INFO -> item.id?.let { if (item.isGroup) onGroupInfoClicked(it) else onContactInfoClicked(it) }
                        DELETE -> if (item.isGroup) onGroupDeleteClicked(item, position) else onDeleteClicked(item, position)
                    }
                    // Returning true marks every click as handled.
                    true
                }
            }.show()
        }
    }

    private companion object {
        /**
         * Menu item ids, only used to tell the items apart in the listener.
         */
        const val MUTE = 1
        const val ARCHIVE = 2
        const val INFO = 3
        const val DELETE = 4
    }
}
