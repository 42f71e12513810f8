/*
 * Binds each comment's author, date, body, first attachment and like state, and wires the like,
 * edit, save and delete actions to the constructor callbacks. The edit state is kept on the item
 * itself (isEditing), so a row that is rebound, including after recycling, shows the same mode.
 * Every listener is set again on each bind, and each closure captures that row's item and holder.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Attachment
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView

/**
 * Comments of one feed item. Callbacks get the item's position in the feed (postPosition) and the
 * comment's position in this list. Edit opens the comment in place; saving hands the new text to
 * onEditCommentClicked. While comments are disabled, comments can't be edited.
 */
class CommentsAdapter(
    comments: MutableList<CommentModelView>,
    private val newsFeedItem: NewsFeedBaseItemModelView,
    private val onLikeCommentClicked: (CommentModelView, Int, Int) -> Unit,
    private val onDeleteCommentClicked: (CommentModelView, NewsFeedBaseItemModelView, Int, Int) -> Unit,
    private val onEditCommentClicked: (String, CommentModelView, NewsFeedBaseItemModelView, Int, Int) -> Unit,
    private val postPosition: Int = -1,
    private var isCommentsEnabled: Boolean = true,
    private val onMediaCommentClicked: (Attachment) -> Unit = {}
) : BaseQuickAdapter<CommentModelView, BaseViewHolder>(R.layout.item_newsfeed_comment, comments) {

    // Only stored; the flag is read when the more-menu opens, so no rebind is needed for the new
    // value to take effect.
    fun setCommentsEnabled(isCommentsEnabled: Boolean) {
        this.isCommentsEnabled = isCommentsEnabled
    }

    override fun convert(helper: BaseViewHolder, item: CommentModelView) {
        helper.getView<ImageView>(R.id.comment_author_avatar_image_view)
            .loadCircleCroppedImage(item.user.avatar, R.drawable.ic_author_user_default, size = "100x100")
        helper.setText(R.id.comment_author_name_text_view, item.user.fullName)
        helper.setText(R.id.comment_date_text_view, item.user.dateText)
        helper.setText(R.id.comment_body_text_view, item.body)
        // The body text and the edit layout are toggled on opposite values of isEditing, so a row
        // shows one or the other.
        helper.setGone(R.id.comment_body_text_view, !item.isEditing)

        val editText = helper.getView<EditText>(R.id.comment_edit_text)
        // Each bind resets the field to the stored body, so rebinding a row discards any text
        // typed there but not yet saved.
        editText.setText(item.body)
        helper.setGone(R.id.comment_edit_layout, item.isEditing)
        // Save clears the item's edit flag first, then hands the field's current text with the
        // comment, feed item and both positions to onEditCommentClicked.
        helper.getView<ImageView>(R.id.comment_save_image_view).setOnClickListener {
            item.isEditing = false
            onEditCommentClicked(editText.text.toString(), item, newsFeedItem, postPosition, commentPosition(helper))
        }

        // Only the first attachment is shown, and the image view is hidden when there is none.
        val attachment = item.attachments.firstOrNull()
        val attachmentImageView = helper.getView<ImageView>(R.id.comment_attachment_image_view)
        attachmentImageView.visible(attachment != null)
        attachment?.let {
            // When the thumbnail is empty, the full URL is loaded instead.
            attachmentImageView.loadImage(it.thumbnail.ifEmpty { it.url }, size = "300x300")
            attachmentImageView.setOnClickListener { _ -> onMediaCommentClicked(it) }
        }

        // The icon's selected state mirrors isLiked, and the count is shown as a plain number.
        helper.getView<ImageView>(R.id.comment_like_image_view).isSelected = item.isLiked
        helper.setText(R.id.comment_likes_count_text_view, item.totalLikes.toString())
        helper.getView<ImageView>(R.id.comment_like_image_view).setOnClickListener {
            onLikeCommentClicked(item, postPosition, commentPosition(helper))
        }

        val moreImageView = helper.getView<ImageView>(R.id.comment_more_image_view)
        moreImageView.setOnClickListener {
            // The edit entry is hidden while comments are disabled; delete is always offered.
            moreImageView.showMenuPopup(R.menu.actions_menu, onPrepareMenu = { popup ->
                popup.menu.findItem(R.id.action_edit).isVisible = isCommentsEnabled
            }) { menuItem ->
                when (menuItem.itemId) {
                    // Setting the flag and then refreshing this row by its raw adapter position
                    // rebinds it with the edit layout showing.
                    R.id.action_edit -> {
                        item.isEditing = true
                        notifyItemChanged(helper.adapterPosition)
                    }
                    R.id.action_delete -> onDeleteCommentClicked(item, newsFeedItem, postPosition, commentPosition(helper))
                }
            }
        }
    }

    // Turns the holder's adapter position into an index in the comment data by removing header
    // rows. For example, with one header, the row at adapter position 3 is comment 2.
    private fun commentPosition(helper: BaseViewHolder) = helper.adapterPosition - headerLayoutCount
}
