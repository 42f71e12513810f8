/*
 * Binds each author's name and circular avatar into a row and forwards taps. One click listener is
 * registered in init and checks the canSelect flag on every tap, so selection can be switched on
 * or off without rebinding rows.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.PostAuthor
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper

/**
 * Lists the authors a post can be published as; a tap hands the position and author to itemClick
 * while selecting is allowed.
 */
class PostAuthorsAdapter(
    authors: List<PostAuthor> = ArrayList(),
    private val itemClick: (Int, PostAuthor) -> Unit = { _, _ -> }
) : BaseQuickAdapter<PostAuthor, BaseViewHolder>(R.layout.item_post_author, authors) {

    // While false, rows stay visible but taps reach nothing; it starts true.
    private var canSelect = true

    init {
        // getItem may return null for a position outside the data, in which case itemClick is not
        // called.
        setOnItemClickListener { _, _, position ->
            if (canSelect) getItem(position)?.let { itemClick(position, it) }
        }
    }

    fun setCanSelect(canSelect: Boolean) {
        this.canSelect = canSelect
    }

    override fun convert(helper: BaseViewHolder, item: PostAuthor) {
        helper.setText(R.id.author_name_text_view, item.name)
        // Besides the avatar URL, it passes a fallback image picked by
        // NewsFeedHelper.getDefaultImage from the author's type.
        helper.getView<ImageView>(R.id.author_avatar_image_view)
            .loadCircleCroppedImage(item.avatar, NewsFeedHelper.getDefaultImage(item.type), size = "100x100")
    }
}
