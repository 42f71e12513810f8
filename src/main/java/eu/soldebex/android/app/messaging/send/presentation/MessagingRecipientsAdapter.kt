/*
 * Binds each MessagingRecipient to a row and passes the tapped item to onRecipientClicked; what a
 * tap does is left to that callback.
 */
package eu.soldebex.android.app.messaging.send.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MessagingRecipient

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

/**
 * The recipients of the current level; people show a tick when picked, groups lead a level down.
 * Disabled entries are dimmed.
 */
class MessagingRecipientsAdapter(
    data: MutableList<MessagingRecipient>,
    private val onRecipientClicked: (MessagingRecipient) -> Unit
) : BaseQuickAdapter<MessagingRecipient, BaseViewHolder>(R.layout.item_messaging_recipient, data) {

    init {
        // getItem returns null for a position outside the data, and the tap is then dropped. Taps
        // on disabled rows are still reported.
        setOnItemClickListener { _, _, position -> getItem(position)?.let { onRecipientClicked(it) } }
    }

    override fun convert(helper: BaseViewHolder, item: MessagingRecipient) {
        helper.getView<ImageView>(R.id.recipient_avatar_image_view).loadCircleCroppedImage(item.avatar)
        helper.setText(R.id.recipient_name_text_view, item.name)
        helper.setText(R.id.recipient_description_text_view, item.description)
        // setGone shows the view when the flag is true: the description only when it is non-empty,
        // and the check box only for the management and contacts types.
        helper.setGone(R.id.recipient_description_text_view, item.description.isNotEmpty())
        helper.setChecked(R.id.recipient_check_box, item.isSelected)
        helper.setGone(R.id.recipient_check_box, item.type == "management" || item.type == "contacts")
        helper.itemView.alpha = if (item.isEnabled) 1f else 0.5f
    }
}
