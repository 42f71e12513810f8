/*
 * Shows one row per replying child with avatar, name and description, and passes edit taps on a
 * row to the caller through onEditClicked.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setOnSingleClickListener
import eu.soldebex.android.app.holiday.details.entities.HolidayReplyChildModelView

class HolidayAdminChildrenCommentsAdapter(data: List<HolidayReplyChildModelView>,
                                          private val onEditClicked: (HolidayReplyChildModelView) -> Unit) : BaseQuickAdapter<HolidayReplyChildModelView, BaseViewHolder>(R.layout.item_children_comments,
        data) {
    override fun convert(helper: BaseViewHolder, item: HolidayReplyChildModelView) {
        val userAvatarImageView: ImageView = helper.getView(R.id.user_avatar_image_view)
        // The avatar is loaded circle-cropped at the 150x150 size through the project's image
        // extension.
        userAvatarImageView.loadCircleCroppedImage(item.imageUrl, size = "150x150")
        helper.setText(R.id.user_name_text_view, item.name)
        helper.setText(R.id.description_text_view, item.description)
        val editIV = helper.getView<ImageView>(R.id.edit_iv)
        // The listener is set again on every bind, so a recycled row always reports the item it
        // currently shows.
        editIV.setOnSingleClickListener { onEditClicked(item) }
    }
}
