package eu.soldebex.android.app.newsfeed.list.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadRectangleRoundedImage
import eu.soldebex.android.app.entities.MediaModelView

/**
 * Small previews of a draft's images and videos. When the draft holds more than max items, the
 * last preview carries the count of the rest ("+3").
 */
class DraftsMediaAdapter(
    items: List<MediaModelView>,
    private val max: Int,
    private val originalCount: Int
) : BaseQuickAdapter<MediaModelView, BaseViewHolder>(R.layout.item_draft_media, items) {

    override fun convert(helper: BaseViewHolder, item: MediaModelView) {
        val url = if (item.fileType == MediaModel.FILE_TYPE_VIDEO) item.thumbnailUrl else item.url
        helper.getView<ImageView>(R.id.draft_media_image_view).loadRectangleRoundedImage(url, "75x75", 3)
        val showCount = helper.adapterPosition == max - 1 && originalCount > max
        helper.setGone(R.id.draft_media_count_text_view, showCount)
        helper.setText(R.id.draft_media_count_text_view, "+${originalCount - max + 1}")
    }
}
