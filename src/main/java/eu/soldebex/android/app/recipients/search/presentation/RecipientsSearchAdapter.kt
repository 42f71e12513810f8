/*
 * Binds recipient search results into rows of the news feed user layout. Row taps become a
 * callback with the position and the recipient.
 */
package eu.soldebex.android.app.recipients.search.presentation

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.RecipientView

/**
 * Search results of the recipients popup: avatar, name, description and withdrawn marker; a tap
 * reports the recipient with its position.
 */
class RecipientsSearchAdapter(data: MutableList<RecipientView>) :
    BaseQuickAdapter<RecipientView, BaseViewHolder>(R.layout.layout_news_feed_user_item, data) {

    fun setOnItemClick(listener: (Int, RecipientView) -> Unit) {
        // getItem returns null for a position outside the data, and such taps are dropped without
        // calling the listener.
        setOnItemClickListener { _, _, position -> getItem(position)?.let { listener(position, it) } }
    }

    override fun convert(helper: BaseViewHolder, item: RecipientView) {
        helper.setText(R.id.author_text_view, item.name)
        helper.setText(R.id.author_classes_text_view, item.description)
        helper.getView<ImageView>(R.id.author_avatar_image_view)
            .loadCircleCroppedImage(item.avatar, size = "150x150")
        // The description row is hidden for an empty description and the withdrawn marker follows
        // isWithDrawn. Both are set on every bind because rows are recycled.
        helper.getView<View>(R.id.author_classes_text_view).visible(item.description.isNotEmpty())
        helper.getView<View>(R.id.isWithdrawn_text_view).visible(item.isWithDrawn)
    }
}
