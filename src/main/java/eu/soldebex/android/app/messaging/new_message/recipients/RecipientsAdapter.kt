/*
 * Renders each RecipientModel as a row of item_recipient: a circle-cropped avatar, the name, an
 * optional description line, an optional small sub-avatar with its border, and a delete icon. The
 * adapter starts with an empty mutable list, and convert fills one recycled row per item. Taps on
 * the delete icon are handed to the onDeleteClicked callback given by the owner, which decides
 * what removal means.
 */
package eu.soldebex.android.app.messaging.new_message.recipients

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible

class RecipientsAdapter(
    private val onDeleteClicked: (RecipientModel) -> Unit
) : BaseQuickAdapter<RecipientModel, BaseViewHolder>(R.layout.item_recipient, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: RecipientModel) {
        val imageView = helper.getView<ImageView>(R.id.iv_image)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvDescription = helper.getView<TextView>(R.id.tv_description)
        val subImageView = helper.getView<ImageView>(R.id.iv_sub_image)
        val subImageViewBorder = helper.getView<ImageView>(R.id.iv_sub_image_border)
        val deleteView = helper.getView<ImageView>(R.id.iv_delete)

        imageView.loadCircleCroppedImage(item.avatar)
        tvName.text = item.name

        // Rows are recycled, so both branches set visibility and maxLines; otherwise a reused row
        // would keep the previous item's description or line limit. A description leaves the name
        // one line, and no description lets the name use two.
        if (item.description.isNotEmpty()) {
            tvName.maxLines = 1
            tvDescription.visible(true)
            tvDescription.text = item.description
        } else {
            tvDescription.visible(false)
            tvName.maxLines = 2
        }

        // The URL wins over the drawable resource when both are set; a resource id of 0 counts as
        // none. With neither, the badge and its border are both hidden.
        if (item.subItemAvatarUrl.isNotEmpty()) {
            subImageView.visible(true)
            subImageViewBorder.visible(true)
            subImageView.loadCircleCroppedImage(item.subItemAvatarUrl)
        } else if (item.subItemAvatarDrawableRes != 0) {
            subImageView.visible(true)
            subImageViewBorder.visible(true)
            subImageView.setImageResource(item.subItemAvatarDrawableRes)
        } else {
            subImageView.visible(false)
            subImageViewBorder.visible(false)
        }

        // The listener is replaced on every bind, so it always reports the item currently shown in
        // this row.
        deleteView.setOnClickListener { onDeleteClicked(item) }
    }
}
