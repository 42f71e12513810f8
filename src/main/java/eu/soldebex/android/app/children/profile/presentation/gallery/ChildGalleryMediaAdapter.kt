package eu.soldebex.android.app.children.profile.presentation.gallery

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.entities.MediaModelView

/**
 * The child's photos and videos as a grid of thumbnails; videos carry a play mark. A tap opens
 * the item at its position, a long press offers downloading while that is allowed.
 */
class ChildGalleryMediaAdapter(
    media: List<MediaModelView>,
    private val onItemClicked: (Int) -> Unit,
    private val onDownloadMedia: (MediaModelView) -> Unit
) : BaseQuickAdapter<MediaModelView, BaseViewHolder>(R.layout.layout_child_gallery_media_item, media) {

    private var canDownloadMedia = false

    fun setCanDownloadMedia(canDownloadMedia: Boolean) {
        this.canDownloadMedia = canDownloadMedia
    }

    override fun convert(helper: BaseViewHolder?, item: MediaModelView?) {
        if (helper == null || item == null) return

        val isVideo = item.fileType == MediaModel.FILE_TYPE_VIDEO
        helper.getView<ImageView>(R.id.media_image_view).loadImage(if (isVideo) item.thumbnailUrl else item.url)
        helper.setGone(R.id.video_play_image_view, isVideo)
        helper.itemView.setOnClickListener { onItemClicked(helper.adapterPosition - headerLayoutCount) }
        helper.itemView.setOnLongClickListener {
            if (canDownloadMedia) onDownloadMedia(item)
            canDownloadMedia
        }
    }
}
