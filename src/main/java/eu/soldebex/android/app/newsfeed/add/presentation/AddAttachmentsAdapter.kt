/*
 * Binds each Attachment to a row and routes the row's buttons and taps to the constructor
 * callbacks; the adapter itself never changes its list. The same layout serves editing, with
 * showDeleteButton on, and viewing, where canDownloadMedia decides whether media taps open the
 * media options. All binding is redone in convert, so a change of state shows only after a redraw.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.loadRectangleRoundedImage
import eu.soldebex.android.app.common.utils.DocumentsUtils
import eu.soldebex.android.app.entities.MediaModelView

/**
 * Rows of the attachments being added to a post: a preview (or a document icon and name), the
 * upload progress, and remove, retry and error controls. With showDeleteButton off, a document tap
 * goes to onDocumentAttachmentClicked and, where media may be downloaded, a media tap to
 * onImageAttachmentClicked; every other tap goes to itemClick.
 */
class AddAttachmentsAdapter(
    attachments: MutableList<Attachment> = ArrayList(),
    private val removeAction: (Attachment) -> Unit = {},
    private val retryAction: (Attachment) -> Unit = {},
    private val errorAction: (Attachment) -> Unit = {},
    private val itemClick: (Attachment) -> Unit = {},
    private val showDeleteButton: Boolean = true,
    private val onImageAttachmentClicked: (MediaModelView) -> Unit = {},
    private val onDocumentAttachmentClicked: (Attachment) -> Unit = {}
) : BaseQuickAdapter<Attachment, BaseViewHolder>(R.layout.item_add_attachment, attachments) {

    // Off until setCanDownloadMedia is called. The setter redraws every row because the tap
    // routing is decided when a row is bound.
    private var canDownloadMedia = false

    fun setCanDownloadMedia(canDownloadMedia: Boolean) {
        this.canDownloadMedia = canDownloadMedia
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Attachment) {
        val isDocument = item.type == MediaModel.FILE_TYPE_DOCUMENT
        val preview = helper.getView<ImageView>(R.id.attachment_preview_image_view)
        // Documents show a type icon. An attachment with a local uri loads that uri directly;
        // otherwise the remote thumbnail is used, or the url when there is no thumbnail.
        when {
            isDocument -> preview.setImageResource(DocumentsUtils.getDocIcon(item))
            item.uri != null -> preview.loadImage(item.uri)
            else -> preview.loadRectangleRoundedImage(item.thumbnail.ifEmpty { item.url }, "200x200")
        }
        helper.setText(R.id.attachment_name_text_view, item.name)
        helper.setGone(R.id.attachment_name_text_view, isDocument)
        helper.getView<AttachmentUploadProgressView>(R.id.attachment_upload_progress_view).attachment = item

        // setGone shows a view when the flag is true: the remove button in editing mode, retry
        // only for a failed attachment that allows it, and the error icon for any failure.
        // Listeners are set on every bind so recycled rows act on their current item.
        helper.setGone(R.id.remove_attachment_image_view, showDeleteButton)
        helper.setGone(R.id.retry_attachment_image_view, item.isError && item.showRetry)
        helper.setGone(R.id.attachment_error_image_view, item.isError)
        helper.getView<ImageView>(R.id.remove_attachment_image_view).setOnClickListener { removeAction(item) }
        helper.getView<ImageView>(R.id.retry_attachment_image_view).setOnClickListener { retryAction(item) }
        helper.getView<ImageView>(R.id.attachment_error_image_view).setOnClickListener { errorAction(item) }

        helper.itemView.setOnClickListener {
            // Order matters: in editing mode every tap goes to itemClick, even on a document.
            when {
                showDeleteButton -> itemClick(item)
                isDocument -> onDocumentAttachmentClicked(item)
                // The media options (with downloading) open only when the institution allows it.
                canDownloadMedia -> onImageAttachmentClicked(
                    MediaModelView(id = item.id.toString(), name = item.name, url = item.url, fileType = item.type,
                        mimeType = item.mimeType, thumbnailUrl = item.thumbnail)
                )
                else -> itemClick(item)
            }
        }
    }
}
