/*
 * Binds each InspirationModel to a row with its name, description and cover image. Two callbacks
 * carry the taps out: onRemoveItemClicked with the row position and onInspirationClicked with the
 * id. The adapter never changes its list itself.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InspirationModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadRectangleRoundedImage
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * The inspirations attached to a post. A tap opens the inspiration by id; the remove button, shown
 * only when allowRemoving is set, reports the row position.
 */
class AddPostInspirationsAdapter(
    inspirations: MutableList<InspirationModel>,
    private val onRemoveItemClicked: (Int) -> Unit = {},
    private val onInspirationClicked: (String) -> Unit = {},
    private val allowRemoving: Boolean = false
) : BaseQuickAdapter<InspirationModel, BaseViewHolder>(R.layout.layout_newsfeed_add_inspiration_item, inspirations) {

    override fun convert(helper: BaseViewHolder, item: InspirationModel) {
        helper.setText(R.id.inspiration_name_text_view, item.name)
        helper.setText(R.id.inspiration_description_text_view, item.description)
        helper.getView<ImageView>(R.id.inspiration_cover_image).loadRectangleRoundedImage(item.coverImage.url)
        // The item layout has a check box, which this adapter never shows.
        helper.getView<ImageView>(R.id.inspiration_check_box_image_view).visible(false)

        val removeButton = helper.getView<ImageView>(R.id.remove_draft_inspiration_image_view)
        removeButton.visible(allowRemoving)
        // The position is read when the button is tapped, not when the row is bound, so it stays
        // correct after earlier rows are removed.
        removeButton.setOnClickListener { onRemoveItemClicked(helper.adapterPosition) }
        helper.getView<View>(R.id.clickableView).setOnClickListener { onInspirationClicked(item.id) }
    }
}
