package eu.soldebex.android.app.newsfeed.list.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.utils.DocumentsUtils
import eu.soldebex.android.app.entities.MediaModelView

/**
 * Horizontal list of attached files: documents show their type icon and name and open through
 * onDocumentClicked; images and videos show their preview and open through onMediaClicked. A long
 * press offers the media options (onMediaLongClicked) only while downloading is allowed.
 */
class DocumentsAdapter(
    documents: List<MediaModelView>,
    private val onDocumentClicked: (MediaModelView) -> Unit,
    private val onMediaClicked: (MediaModelView) -> Unit = {},
    private var canDownloadMedia: Boolean = false,
    private val onMediaLongClicked: (MediaModelView) -> Unit = {}
) : BaseQuickAdapter<MediaModelView, BaseViewHolder>(R.layout.item_newsfeed_document, documents) {

    fun setDownloadMediaSetting(canDownloadMedia: Boolean) {
        this.canDownloadMedia = canDownloadMedia
    }

    override fun convert(helper: BaseViewHolder, item: MediaModelView) {
        val isDocument = item.fileType != MediaModel.FILE_TYPE_IMAGE && item.fileType != MediaModel.FILE_TYPE_VIDEO
        val iconImageView = helper.getView<ImageView>(R.id.document_icon_image_view)
        if (isDocument) {
            iconImageView.setImageResource(DocumentsUtils.getDocIcon(item.mimeType))
        } else {
            iconImageView.loadImage(item.thumbnailUrl.ifEmpty { item.url }, size = "200x200")
        }
        helper.setText(R.id.document_name_text_view, item.name)
        helper.itemView.setOnClickListener { if (isDocument) onDocumentClicked(item) else onMediaClicked(item) }
        helper.itemView.setOnLongClickListener {
            if (canDownloadMedia) onMediaLongClicked(item)
            canDownloadMedia
        }
    }
}
