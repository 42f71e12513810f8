/*
 * Shows a list of InspirationModelView items in the inspiration widget row layout.
 * BaseQuickAdapter inflates each row and calls convert, which sets the name and loads the cover
 * image.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadRectangleRoundedImage
import eu.soldebex.android.app.entities.InspirationModelView

class DraftsInspirationsAdapter(val items: List<InspirationModelView>) :
    BaseQuickAdapter<InspirationModelView, BaseViewHolder>(
        R.layout.layout_media_inspiration_widget_item,
        items
    ) {

    override fun convert(helper: BaseViewHolder, item: InspirationModelView) {
        helper.setText(R.id.inspiration_name_text_view, item.name)

        val imageView = helper.getView<ImageView>(R.id.inspiration_cover_image)
        // coverImage is read without a null check, so every item must carry one. Only its url is
        // passed to the image loader.
        imageView.loadRectangleRoundedImage(item.coverImage.url)
    }

}
