/*
 * Binds each folder or document to a row of a BaseQuickAdapter and forwards row actions to the
 * callbacks given to the constructor. Two flags drive the binding: canDownload comes from the
 * constructor and a setter, and canShare from itemsCanShare. Both setters rebind every row.
 * Ownership, meaning sharing level HAS_OWNERSHIP, decides which menu actions a row shows and
 * whether its check box may be ticked. The check state lives on the model objects themselves, so
 * it is kept when rows are recycled and it can be read back from the data list.
 */
package eu.soldebex.android.app.documents.presentation.documents.list

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.FoldersDocumentModelView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.utils.DocumentsUtils

/**
 * Folders and documents of the open folder. Owned items can be moved, renamed, deleted and shared;
 * documents can be downloaded while the institute allows saving media. While selecting is on,
 * each row has a check box for sharing several items at once.
 */
class FoldersDocumentsAdapter(
    data: MutableList<FoldersDocumentModelView>,
    private val context: Context,
    private val dateFormatter: DateFormatter,
    private val onItemClick: (FoldersDocumentModelView) -> Unit,
    private val onMove: (FoldersDocumentModelView) -> Unit,
    private val onRename: (FoldersDocumentModelView) -> Unit,
    private val onDelete: (FoldersDocumentModelView, Int) -> Unit,
    private val onShare: (FoldersDocumentModelView) -> Unit,
    private val onCheck: (FoldersDocumentModelView) -> Unit,
    private val onSharePermissionNotGranted: (FoldersDocumentModelView) -> Unit,
    canDownloadSetting: Boolean,
    private val onDownload: (FoldersDocumentModelView) -> Unit
) : BaseQuickAdapter<FoldersDocumentModelView, BaseViewHolder>(R.layout.layout_folder_document_item, data) {

    /**
     * Starts from the constructor value and later changes only through setCanDownloadSetting.
     */
    private var canDownload = canDownloadSetting
    /**
     * Starts false, so check boxes stay hidden until itemsCanShare(true) is called.
     */
    private var canShare = false

    init {
        // getItem returns null for a position outside the data, and then no click is reported.
        setOnItemClickListener { _, _, position -> getItem(position)?.let(onItemClick) }
    }

    fun setCanDownloadSetting(canDownload: Boolean) {
        this.canDownload = canDownload
        // Rebinding every row refreshes both the more button and the download menu entry.
        notifyDataSetChanged()
    }

    /**
     * Shows or hides the check boxes.
     */
    fun itemsCanShare(canShare: Boolean) {
        // Only this flag changes; the items keep their checked state, so it comes back if the
        // boxes are shown again.
        this.canShare = canShare
        notifyDataSetChanged()
    }

    /**
     * Checks or unchecks every owned item.
     */
    fun selectUnSelectItems(select: Boolean) {
        // Items that are not owned keep their current state.
        data.filter { isOwned(it) }.forEach { it.isCheckedToShare = select }
        notifyDataSetChanged()
        // onCheck runs once with the first item, or not at all when the list is empty.
        data.firstOrNull()?.let(onCheck)
    }

    override fun convert(helper: BaseViewHolder, item: FoldersDocumentModelView) {
        // A missing MIME type is passed as an empty string.
        helper.getView<ImageView>(R.id.type_image_view)
            .setImageResource(DocumentsUtils.getTypeIcon(item.type, item.documentMimeType.orEmpty()))
        helper.setText(R.id.name_text_view, item.name)
        // An empty creation date is not formatted and becomes an empty part.
        val date = item.creationDate.takeIf { it.isNotEmpty() }?.let { dateFormatter.formatDisplayDate(it) }.orEmpty()
        // Empty parts are dropped before joining, so a row shows "creator | date", one of the two
        // alone, or nothing.
        helper.setText(R.id.info_text_view, listOf(item.creator, date).filter { it.isNotEmpty() }.joinToString(" | "))
        helper.setText(R.id.recipients_count_text_view, item.recipientsCount.toString())
        // BaseQuickAdapter's setGone shows the view when the flag is true and hides it otherwise,
        // so a count of 0 hides the recipients count.
        helper.setGone(R.id.recipients_count_text_view, item.recipientsCount > 0)

        val checkBox = helper.getView<CheckBox>(R.id.share_check_box)
        // The listener is cleared before isChecked is set, so a recycled row's old listener does
        // not fire with the new item's state.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.visible(canShare)
        checkBox.isChecked = item.isCheckedToShare
        checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked && !isOwned(item)) {
                // Unticking runs this listener again with checked false, so the else branch stores
                // the item as unchecked and onCheck is called as well.
                checkBox.isChecked = false
                onSharePermissionNotGranted(item)
            } else {
                // The state is written to the model, so it survives recycling.
                item.isCheckedToShare = checked
                onCheck(item)
            }
        }

        // Only this exact type string counts as a document for downloading.
        val isDocument = item.type == "document"
        val moreImageView = helper.getView<ImageView>(R.id.more_image_view)
        // The more button appears only when at least one menu entry below would be visible.
        moreImageView.visible(isOwned(item) || (isDocument && canDownload))
        moreImageView.setOnClickListener {
            moreImageView.showMenuPopupWithIcon(R.menu.menu_folder_document_actions, { popup ->
                popup.menu.findItem(R.id.action_move).isVisible = isOwned(item)
                popup.menu.findItem(R.id.action_rename).isVisible = isOwned(item)
                popup.menu.findItem(R.id.action_delete).isVisible = isOwned(item)
                popup.menu.findItem(R.id.action_share).isVisible = isOwned(item)
                popup.menu.findItem(R.id.action_download).isVisible = isDocument && canDownload
            }) { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_move -> onMove(item)
                    R.id.action_rename -> onRename(item)
                    // The adapter position is read when the entry is picked, not when the row was
                    // bound.
                    R.id.action_delete -> onDelete(item, helper.adapterPosition)
                    R.id.action_share -> onShare(item)
                    R.id.action_download -> onDownload(item)
                }
            }
        }
    }

    /**
     * Any sharing level other than HAS_OWNERSHIP counts as not owned.
     */
    private fun isOwned(item: FoldersDocumentModelView) =
        item.sharingLevel == FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
}
