/*
 * Binds each InspirationModel to an item_inspiration row and reports taps through the constructor
 * callbacks, passing data indexes rather than adapter positions. A like tap marks the item as
 * updating and disables its button before calling onLikeClicked. The owner must later clear
 * isUpdating and rebind the row, as InspirationLibraryViewModel.likeInspiration does.
 */
package eu.soldebex.android.app.inspirations.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InspirationModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText

/**
 * Inspiration cards: cover, title, creator and likes. A tap opens the inspiration; the likes
 * toggle the user's like; the delete button shows on the user's own inspirations unless the list
 * is a related one. Selected cards are highlighted.
 */
class InspirationLibraryAdapter(
    data: List<InspirationModel>,
    private val onLikeClicked: (InspirationModel, Int) -> Unit,
    private val onInspirationClicked: (String) -> Unit,
    private val onDeleteClicked: (String, Int) -> Unit,
    private val isRelated: Boolean = false
) : BaseQuickAdapter<InspirationModel, BaseViewHolder>(R.layout.item_inspiration, data.toMutableList()) {

    init {
        // getItem returns null outside the data range, so such taps are dropped; only the ID is
        // passed on.
        setOnItemClickListener { _, _, position -> getItem(position)?.let { onInspirationClicked(it.id) } }
    }

    override fun convert(helper: BaseViewHolder, item: InspirationModel) {
        // Header rows are subtracted: with one header, the row at adapter position 3 is data index
        // 2. The listeners below capture this value.
        val position = helper.bindingAdapterPosition - headerLayoutCount
        helper.getView<ImageView>(R.id.cover_image_view).loadImage(item.coverImage.url)
        helper.setText(R.id.inspiration_title_text_view, item.name)
        helper.setText(R.id.creator_name_text_view, item.creator.name)
        helper.getView<TextView>(R.id.total_likes_text_view).apply {
            text = context.getString(R.string.total_likes).replacePlaceHolderWithText("{{likesCount}}", item.totalLikes.toString())
            isSelected = item.isLiked
            isEnabled = !item.isUpdating
            setOnClickListener {
                // Disabling the button at once stops a second tap from sending another request
                // before the result arrives.
                item.isUpdating = true
                isEnabled = false
                onLikeClicked(item, position)
            }
        }
        helper.getView<ImageView>(R.id.delete_image_view).apply {
            visible(item.canDelete && !isRelated)
            setOnClickListener { onDeleteClicked(item.id, position) }
        }
        helper.itemView.isSelected = item.isSelected
    }
}
