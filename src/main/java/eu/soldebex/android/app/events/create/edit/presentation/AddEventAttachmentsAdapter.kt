/*
 * Each bind derives every visible element from the attachment's current flags, so a row changes
 * when its item is updated and the adapter is notified.
 */
package eu.soldebex.android.app.events.create.edit.presentation

import android.widget.ImageView
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.utils.DocumentsUtils

/**
 * The attachments of an event being created: a preview (or document icon and name), the upload
 * progress, and remove, retry and error controls.
 */
class AddEventAttachmentsAdapter(
    list: MutableList<Attachment>,
    private val onItemClicked: (Attachment) -> Unit,
    private val onRetryClicked: (Attachment) -> Unit,
    private val onErrorClicked: (Attachment) -> Unit
) : BaseQuickAdapter<Attachment, BaseViewHolder>(R.layout.event_attachment_item, list) {

    override fun convert(helper: BaseViewHolder, item: Attachment) {
        val isDocument = item.type == MediaModel.FILE_TYPE_DOCUMENT
        val preview = helper.getView<ImageView>(R.id.attachment_image_view)
        // The preview is chosen in this order: a document icon first, then a set uri, then the
        // remote thumbnail, which falls back to url when the thumbnail is empty; only that last
        // case uses the placeholder.
        when {
            isDocument -> preview.setImageResource(DocumentsUtils.getDocIcon(item))
            item.uri != null -> preview.loadImage(item.uri)
            else -> preview.loadImage(item.thumbnail.ifEmpty { item.url }, R.drawable.image_attachment_placeholder_drawable)
        }
        helper.setText(R.id.attachment_name_text_view, item.name)
        // setGone shows the view when the flag is true and hides it otherwise, so the name appears
        // only for documents.
        helper.setGone(R.id.attachment_name_text_view, isDocument)
        helper.getView<ProgressBar>(R.id.attachment_progress_bar).progress = item.progress
        // For example, an item that has started and has neither succeeded nor failed shows the
        // bar; once isError is true, the bar hides and the error icon shows, with retry shown only
        // if showRetry is also set.
        helper.setGone(R.id.attachment_progress_bar, item.isStarted && !item.isSuccess && !item.isError)
        helper.setGone(R.id.retry_attachment_image_view, item.isError && item.showRetry)
        helper.setGone(R.id.attachment_error_image_view, item.isError)
        // Listeners are set again on every bind because a recycled row must call back with its
        // current item.
        helper.getView<ImageView>(R.id.remove_attachment_image_view).setOnClickListener { onItemClicked(item) }
        helper.getView<ImageView>(R.id.retry_attachment_image_view).setOnClickListener { onRetryClicked(item) }
        helper.getView<ImageView>(R.id.attachment_error_image_view).setOnClickListener { onErrorClicked(item) }
    }
}
