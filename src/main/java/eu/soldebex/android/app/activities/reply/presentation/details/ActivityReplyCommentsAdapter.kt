/*
 * Binds each comment row from a CommentModelView: author avatar, name, date and body, an optional
 * attachment thumbnail, and a delete icon whose visibility depends on the comment having an id.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Attachment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.CommentModelView

/**
 * Comments of one activity reply; a comment with a file shows its first attachment, which opens
 * through onMediaCommentExpand. The delete icon hands the comment id and its position.
 */
class ActivityReplyCommentsAdapter(
    items: MutableList<CommentModelView>,
    private val onMediaCommentExpand: (Attachment) -> Unit,
    private val onDeleteCommentClicked: (String, Int) -> Unit
) : BaseQuickAdapter<CommentModelView, BaseViewHolder>(R.layout.layout_activity_reply_comment_item, items) {

    override fun convert(helper: BaseViewHolder, item: CommentModelView) {
        helper.getView<ImageView>(R.id.comment_author_avatar_image_view).loadCircleCroppedImage(item.user.avatar, size = "100x100")
        helper.setText(R.id.comment_author_name_text_view, item.user.fullName)
        helper.setText(R.id.comment_date_text_view, item.user.dateText)
        helper.setText(R.id.comment_body_text_view, item.body)
        // setGone here takes a visible flag, so an empty body collapses its text view instead of
        // leaving a blank line.
        helper.setGone(R.id.comment_body_text_view, item.body.isNotEmpty())

        val attachment = item.attachments.firstOrNull()
        val attachmentImageView = helper.getView<ImageView>(R.id.comment_attachment_image_view)
        // Rows are recycled, so the attachment view's visibility is set on every bind, not only
        // when an attachment exists.
        attachmentImageView.visible(attachment != null)
        attachment?.let {
            // A local uri with an empty url is loaded straight from the device; otherwise the
            // thumbnail is used, falling back to the full url when the thumbnail is empty.
            if (it.uri != null && it.url.isEmpty()) attachmentImageView.loadImage(it.uri)
            else attachmentImageView.loadImage(it.thumbnail.ifEmpty { it.url }, size = "300x300")
            attachmentImageView.setOnClickListener { _ -> onMediaCommentExpand(it) }
        }

        // Placeholders of comments still uploading have no id yet and can't be deleted.
        helper.setGone(R.id.comment_delete_image_view, item.id.isNotEmpty())
        helper.getView<ImageView>(R.id.comment_delete_image_view).setOnClickListener {
            // The position is read when tapped rather than when bound, so it follows rows shifted
            // by earlier inserts or removals.
            onDeleteCommentClicked(item.id, helper.adapterPosition)
        }
    }
}
