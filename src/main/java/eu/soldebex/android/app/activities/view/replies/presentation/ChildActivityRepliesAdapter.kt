/*
 * Binds each child-activity reply to one recycled list row. It shows the child's avatar, name and
 * info line, the description, and either a link preview or the reply's media and document
 * attachments. Row clicks are passed to the constructor lambdas, so the adapter never changes the
 * data itself. The screen that owns the adapter must rebind a row after a delete or a done toggle,
 * because the adapter only updates that row's views at click time.
 */
package eu.soldebex.android.app.activities.view.replies.presentation

import android.text.SpannableStringBuilder
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.view.PreviewViewItem
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.MediaAttachmentsWidget
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper

/**
 * The items list is handed to BaseQuickAdapter as its data. The isContact, canDownloadMedia and
 * canMarkReplyAsDone flags are read during binding, so a changed flag only shows on rows bound
 * after the change.
 */
class ChildActivityRepliesAdapter(var items: List<ChildActivityReplyModelView>,
                                  var isContact: Boolean = false,
                                  var canDownloadMedia: Boolean = false,
                                  var canMarkReplyAsDone: Boolean = false,
                                  private val imageWidth: Int = 0,
                                  private val onImageClicked: (List<MediaModelView>, Int) -> Unit,
                                  private val onVideoClicked: (List<MediaModelView>, Int) -> Unit,
                                  private val onDocumentClicked: (MediaModelView) -> Unit,
                                  private val onMediaDownloadClicked: (MediaModelView) -> Unit,
                                  private val onAddCommentClicked: (ChildActivityReplyModelView) -> Unit,
                                  val onDeleteClicked: (String, Int) -> Unit,
                                  private val onMarkReplyIsDoneClicked: (ChildActivityReplyModelView, Boolean, Int) -> Unit
) : BaseQuickAdapter<ChildActivityReplyModelView, BaseViewHolder>(R.layout.layout_activity_reply_list_item, items) {

    /**
     * Rows with a null holder or item are left unbound. Every view state is set on each call,
     * because recycled rows would otherwise keep the previous reply's visibility and listeners.
     */
    override fun convert(helper: BaseViewHolder?, item: ChildActivityReplyModelView?) {
        if (helper != null && item != null) {
            val childAvatarImageView = helper.getView<ImageView>(R.id.imageview_child_avatar)
            val childNameTextView = helper.getView<TextView>(R.id.textview_child_name)
            val childInfoTextView = helper.getView<TextView>(R.id.textview_child_info)
            val createdAtTextView = helper.getView<TextView>(R.id.textview_date)
            val descriptionTextView = helper.getView<TextView>(R.id.textview_description)
            val documentsRecyclerView = helper.getView<RecyclerView>(R.id.recyclerview_documents)
            val linkPreviewViewItem = helper.getView<PreviewViewItem>(R.id.previewViewItem)
            val postAttachmentsWidget = helper.getView<MediaAttachmentsWidget>(R.id.postAttachments)
            val moreImageView = helper.getView<ImageView>(R.id.imageView_more)
            val markDoneView = helper.getView<TextView>(R.id.textview_status)

            childAvatarImageView.loadCircleCroppedImage(item.childModel.photo, size = "150x150")

            childNameTextView.text = item.childModel.fullName

            // The first line is always "age | group" plus a newline, even when there is no replier
            // name. A child with no class gives "age | " with an empty group, and for example "4
            // years | " stays that way.
            val builder = SpannableStringBuilder()

            val age = item.childModel.ageText
            val childGroup = item.childModel.classModel?.name ?: ""

            builder.append("$age | $childGroup")
            builder.append("\n")

            // The "reply by" part is added only for a non-empty replier name, and the " |
            // relation" suffix only when a relation title also exists.
            if (item.repliedBy.name.isNotEmpty()) {
                builder.append(mContext.getString(R.string.reply_by))
                builder.append(" ")
                builder.append(item.repliedBy.name)

                if (item.repliedBy.relation.title.isNotEmpty()) {
                    builder.append(" | ")
                    builder.append(item.repliedBy.relation.title)
                }
            }

            childInfoTextView.text = builder

            createdAtTextView.text = item.createdAtText
            descriptionTextView.text = item.description
            helper.linkify(R.id.textview_description)

            // A reply with any attachment never shows the link preview, even if preview data is
            // present.
            val showLinkPreview = item.attachments.isEmpty() && item.linkPreviewData != null
            linkPreviewViewItem.visible(showLinkPreview)

            if (showLinkPreview) {
                item.linkPreviewData?.let { linkPreviewViewItem.renderData(it) }
            }

            // These callbacks and settings are reapplied on every bind so the recycled widget
            // follows this adapter's current flags.
            postAttachmentsWidget.setOnImageClicked(onImageClicked)
            postAttachmentsWidget.setOnVideoClicked(onVideoClicked)
            postAttachmentsWidget.setScreenWidth(imageWidth)
            postAttachmentsWidget.setCanDownloadSetting(canDownloadMedia)
            postAttachmentsWidget.setOnMediaDownloadClicked {
                onMediaDownloadClicked.invoke(it)
            }

            // The attachments are split into media for the widget and documents for the horizontal
            // list. Each part is shown only when it is non-empty.
            val media = NewsFeedHelper.getMediaFromAttachments(item.attachments)
            val documents = NewsFeedHelper.getDocumentsFromAttachments(item.attachments)

            postAttachmentsWidget.visible(!media.isNullOrEmpty())
            documentsRecyclerView.visible(!documents.isNullOrEmpty())

            // A new layout manager and DocumentsAdapter are created on every bind rather than
            // reused.
            documentsRecyclerView.layoutManager = documentsRecyclerView.horizontalLayoutManager()
            documentsRecyclerView.adapter = DocumentsAdapter(documents, onDocumentClicked)

            postAttachmentsWidget.setItems(media)

            helper.getView<Button>(R.id.add_comments_button).setOnClickListener {
                onAddCommentClicked.invoke(item)
            }

            // The menu icon and its delete entry both depend on canDelete. The delete callback
            // gets the reply id and the holder's position at click time, not at bind time.
            moreImageView.visible(item.canDelete)
            moreImageView.setOnClickListener {
                moreImageView.showMenuPopupWithIcon(
                    R.menu.activities_actions_menu,
                    { menu ->
                        menu.menu.findItem(R.id.action_delete).isVisible = item.canDelete
                    },
                    { onDeleteClicked.invoke(item.id, helper.adapterPosition) }
                )
            }

            // The status toggle is tied to canMarkReplyAsDone. The done badge appears only when
            // the user cannot toggle and the reply is already done.
            helper.setGone(R.id.textview_status, canMarkReplyAsDone)
            helper.setGone(R.id.layout_done, !canMarkReplyAsDone && item.isDone)

            // While an update is running, a rebind leaves the toggle's selected and disabled state
            // alone, so the pending click state is not reset.
            if (!item.isUpdating) {
                markDoneView.isSelected = item.isDone
                markDoneView.isEnabled = true
            }

            // The toggle flips the view right away and disables it until a later rebind. It does
            // not change item.isDone; it passes the new value and the current position to the
            // callback instead.
            markDoneView.setOnClickListener {
                val isDone = !item.isDone
                markDoneView.isSelected = isDone
                markDoneView.isEnabled = false

                onMarkReplyIsDoneClicked.invoke(item, isDone, helper.adapterPosition)
            }
        }
    }
}
