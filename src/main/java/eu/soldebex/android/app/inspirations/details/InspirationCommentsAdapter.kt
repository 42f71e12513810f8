/*
 * Binds each comment row: avatar, name, the body (hidden when empty), the first attachment's
 * image, and the like and delete controls. Click handlers get the comment's index in the data list
 * rather than its adapter position. canLike is read only while binding, so changing it affects
 * only rows bound afterwards.
 */
package eu.soldebex.android.app.inspirations.details

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Attachment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.CommentModelView

/**
 * The comments of an inspiration: author, text, an attachment if any, likes and delete. Likes
 * and delete are offered only with showActions; likes also need setCanLike(true).
 */
class InspirationCommentsAdapter(
    data: MutableList<CommentModelView>,
    private val onAttachmentClicked: (Attachment) -> Unit,
    private val onDeleteClicked: (String, Int) -> Unit,
    private val canDelete: Boolean,
    private val onLikeClicked: (CommentModelView, Int) -> Unit,
    private val showActions: Boolean
) : BaseQuickAdapter<CommentModelView, BaseViewHolder>(R.layout.item_inspiration_comment, data) {

    private var canLike = true

    fun setCanLike(canLike: Boolean) {
        this.canLike = canLike
    }

    override fun convert(helper: BaseViewHolder, item: CommentModelView) {
        // Subtracting the header rows gives the data-list index. For example, with one header,
        // adapter position 3 is item 2. It is computed once per bind and captured by the listeners
        // below.
        val position = helper.bindingAdapterPosition - headerLayoutCount
        helper.getView<ImageView>(R.id.user_avatar_image_view).loadCircleCroppedImage(item.user.avatar, size = "100x100")
        helper.setText(R.id.user_name_text_view, item.user.fullName)
        helper.setText(R.id.comment_body_text_view, item.body)
        helper.setGone(R.id.comment_body_text_view, item.body.isNotEmpty())
        // Only the first attachment is shown, and any others are not bound here.
        val attachment = item.attachments.firstOrNull()
        helper.getView<ImageView>(R.id.attachment_image_view).apply {
            visible(attachment != null)
            attachment?.let { media ->
                loadImage(media.thumbnail.ifEmpty { media.url })
                setOnClickListener { onAttachmentClicked(media) }
            }
        }
        helper.getView<TextView>(R.id.comment_likes_text_view).apply {
            text = item.totalLikes.toString()
            isSelected = item.isLiked
            visible(showActions)
            // A comment with an empty id can be neither liked nor deleted. setCanLike(false)
            // disables likes on every row bound after the call.
            isEnabled = canLike && item.id.isNotEmpty()
            setOnClickListener { onLikeClicked(item, position) }
        }
        helper.getView<ImageView>(R.id.delete_comment_image_view).apply {
            visible(showActions && canDelete && item.id.isNotEmpty())
            setOnClickListener { onDeleteClicked(item.id, position) }
        }
    }
}
