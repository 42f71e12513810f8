/*
 * Shows channel, staff and contact rows with a check box, and class or child rows as plain
 * headings, telling them apart by view type. A click flips isSelected on a pickable row and
 * reports it. The unselect methods let the screen untick a row from outside without reporting
 * anything back.
 */
package eu.soldebex.android.app.messaging.new_message.adapters

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView.Type

/**
 * The recipients of one new-message tab. Channels, staff and contacts can be ticked; classes and
 * children only group the contacts below them. With showAlreadyAdded, people already in the
 * conversation are shown ticked and cannot be picked.
 */
class NewMessageRecipientsAdapter(
    private val showAlreadyAdded: Boolean = false,
    private val onItemClicked: (MessagingRecipientModelView) -> Unit
) : BaseMultiItemQuickAdapter<MessagingRecipientModelView, BaseViewHolder>(mutableListOf()) {

    init {
        // The view type is the enum ordinal, so three types share the recipient row layout and two
        // share the heading layout.
        listOf(Type.CHANNEL, Type.STAFF, Type.CONTACT).forEach { addItemType(it.ordinal, R.layout.item_new_message_recipient) }
        listOf(Type.CLASS, Type.CHILD).forEach { addItemType(it.ordinal, R.layout.item_new_message_recipients_group) }
        setOnItemClickListener { _, _, position ->
            val item = getItem(position) ?: return@setOnItemClickListener
            val selectable = item.type == Type.CHANNEL || item.type == Type.STAFF || item.type == Type.CONTACT
            // For example, an already-added contact toggles normally when showAlreadyAdded is
            // false, but ignores clicks when it is true.
            if (selectable && !(showAlreadyAdded && item.alreadyAdded)) {
                item.isSelected = !item.isSelected
                // The click position excludes header rows, so the header count is added back to
                // reach the adapter position.
                notifyItemChanged(position + headerLayoutCount)
                // The callback sees the item after the flip, so isSelected already holds the new
                // state.
                onItemClicked(item)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MessagingRecipientModelView) {
        when (item.type) {
            Type.CLASS, Type.CHILD -> {
                helper.setText(R.id.group_name_text_view, item.name)
                helper.getView<ImageView>(R.id.group_avatar_image_view).loadCircleCroppedImage(item.avatar)
            }
            else -> {
                helper.setText(R.id.recipient_name_text_view, item.name)
                helper.setText(R.id.recipient_description_text_view, item.description)
                helper.setGone(R.id.recipient_description_text_view, item.description.isNotEmpty())
                val avatar = helper.getView<ImageView>(R.id.recipient_avatar_image_view)
                // A non-zero drawable resource replaces the avatar image.
                if (item.subItemAvatarDrawableRes != 0) avatar.setImageResource(item.subItemAvatarDrawableRes)
                else avatar.loadCircleCroppedImage(item.avatar)
                // Already-added rows stay ticked even when isSelected is false.
                helper.setChecked(R.id.recipient_check_box, item.isSelected || item.alreadyAdded)
                helper.getView<android.view.View>(R.id.recipient_check_box).isEnabled = !(showAlreadyAdded && item.alreadyAdded)
            }
        }
    }

    fun unselectChannel(channelId: Int) = unselect { it.type == Type.CHANNEL && it.id == channelId }

    fun unselectStaff(staffId: Int) = unselect { it.type == Type.STAFF && it.id == staffId }

    /**
     * A contact row is identified by the contact and child ids together, so only the row under
     * that child is unticked.
     */
    fun unselectContact(contactId: Int, childId: Int) =
        unselect { it.type == Type.CONTACT && it.id == contactId && it.subItemId == childId }

    private fun unselect(matches: (MessagingRecipientModelView) -> Boolean) {
        data.forEachIndexed { index, item ->
            if (matches(item) && item.isSelected) {
                item.isSelected = false
                notifyItemChanged(index + headerLayoutCount)
            }
        }
    }
}
