/*
 * Shows a list of folders and documents for picking a destination folder while an item is being
 * moved. Each row is enabled only when it is a folder and is not the item being moved. Disabled
 * rows are dimmed and ignore row clicks. A row click on an enabled item goes to onItemClick, and a
 * tap on the select icon goes to onSelectFolderClicked. The selection look of a row comes entirely
 * from the item's isSelectedToMove flag, so the caller changes that flag and rebinds the row to
 * update it.
 */
package eu.soldebex.android.app.documents.presentation.documents.list

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.soldebex.domain.entities.FoldersDocumentModelView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.utils.DocumentsUtils

class MoveFoldersDocumentsAdapter(private var documentsFoldersList: List<FoldersDocumentModelView>,
                                  var context: Context,private val foldersDocumentsModelView: FoldersDocumentModelView,
                                  val onItemClick: (FoldersDocumentModelView) -> Unit,
                                  val onSelectFolderClicked:(FoldersDocumentModelView)-> Unit)
    : BaseQuickAdapter<FoldersDocumentModelView, BaseViewHolder>(R.layout.layout_move_folder_item, documentsFoldersList) {

    init {
        // The position indexes the list passed to the constructor, and clicks on disabled rows are
        // dropped without any callback.
        setOnItemClickListener { _, _, position ->
            if (isItemEnabled(documentsFoldersList[position],foldersDocumentsModelView))
                onItemClick.invoke(documentsFoldersList[position])
        }
    }

    /**
     * Binds one row, setting its enabled state, selection state, name and type icon from the item.
     */
    override fun convert(helper: BaseViewHolder, item: FoldersDocumentModelView) {

        val layout = helper.getView<RelativeLayout>(R.id.folder_item_layout)
        val selectFolderImageView = helper.getView<ImageView>(R.id.select_folder_image_view)
        val folderNameTextView = helper.getView<TextView>(R.id.folder_name_txt_view)
        val arrowImageView = helper.getView<ImageView>(R.id.arrow_image_view)
        val typeImageView = helper.getView<ImageView>(R.id.type_image_view)

        // Disable the clicks on the item being moved
        // Disable clicks for Files
        if (isItemEnabled(item, foldersDocumentsModelView)) {
            // Full opacity marks an enabled row, and 0.5 alpha marks a disabled one.
            layout.alpha = 1f
            selectFolderImageView.isEnabled = true
        } else {
            layout.alpha = 0.5f
            selectFolderImageView.isEnabled = false
        }
        // This narrows the enabled state set just above. The select button is enabled only for an
        // enabled item that has ownership.
        selectFolderImageView.isEnabled = selectFolderImageView.isEnabled && item.sharingLevel == FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
        folderNameTextView.text = item.name
        // The same isSelectedToMove flag drives the selected state of all four views, so their
        // selector drawables stay in step.
        folderNameTextView.isSelected = item.isSelectedToMove
        selectFolderImageView.isSelected = item.isSelectedToMove
        layout.isSelected = item.isSelectedToMove
        arrowImageView.isSelected = item.isSelectedToMove


        // type image view
        val type = item.type
        // documentMimeType is force-unwrapped, so binding an item whose mime type is null throws a
        // NullPointerException.
        val documentMimeType = item.documentMimeType!!
        typeImageView.setImageResource(DocumentsUtils.getTypeIcon(type, documentMimeType))

        // Select folder clicks
        RxView.clicks(selectFolderImageView).map(VoidToUnit).subscribe {
            onSelectFolderClicked.invoke(item)
        }

    }

    /**
     * Equality uses the model's equals. For example, an item whose type is "file", or the folder
     * currently being moved, returns false.
     */
    private fun isItemEnabled(adapterItem: FoldersDocumentModelView, itemToMove: FoldersDocumentModelView): Boolean {
        return adapterItem.type == "folder" && adapterItem != itemToMove
    }
}
