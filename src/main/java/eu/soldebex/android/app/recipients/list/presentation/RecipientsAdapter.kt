/*
 * Binds each RecipientView to one row of the news feed user item layout; BaseQuickAdapter calls
 * convert once per row it shows. A row holds the name (with type text for some types), a
 * description that is hidden when empty, a circle-cropped avatar and a withdrawn label.
 */
package eu.soldebex.android.app.recipients.list.presentation

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.RecipientView

class RecipientsAdapter(data: List<RecipientView>) : BaseQuickAdapter<RecipientView, BaseViewHolder>(
    R.layout.layout_news_feed_user_item,
    data
) {

    override fun convert(helper: BaseViewHolder, item: RecipientView) {
        // Recipient types 1 to 3 show their type text after the name
        helper.setText(R.id.author_text_view, when (item.type) {
            // Example: type 2, name "Ann", typeText "Parent" gives "Ann (Parent)"; the same item
            // with empty typeText, or any type outside 1 to 3, gives just "Ann".
            1, 2, 3 -> if (item.typeText.isNotEmpty()) "${item.name} (${item.typeText})" else item.name
            else -> item.name
        })

        // The text is set even when empty, because the visibility call below hides the view in
        // that case.
        helper.setText(R.id.author_classes_text_view, item.description)

        helper.getView<ImageView>(R.id.author_avatar_image_view)
            .loadCircleCroppedImage(item.avatar, size = "150x150")

        helper.getView<View>(R.id.author_classes_text_view)
            .visible(item.description.isNotEmpty())

        // The withdrawn label is shown only while isWithDrawn is true and hidden otherwise, so a
        // reused row never keeps a stale label.
        helper.getView<View>(R.id.isWithdrawn_text_view)
            .visible(item.isWithDrawn)
    }
}
