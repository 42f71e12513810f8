/*
 * Binds FoldersDocumentModelView entries to attachment_document_item rows, showing each entry's
 * name and an icon for its type, and forwards taps to the onItemClick callback given by the owner.
 */
package eu.soldebex.android.app.children.documents

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.FoldersDocumentModelView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.utils.DocumentsUtils

class ChildDocumentsAdapter(
        documentsFoldersList: List<FoldersDocumentModelView>,
        val onItemClick: (FoldersDocumentModelView) -> Unit
) :
    BaseQuickAdapter<FoldersDocumentModelView, BaseViewHolder>(R.layout.attachment_document_item,
        documentsFoldersList) {

    init {
        // The item is looked up by position through getItem, so a tap whose position maps to no
        // item calls nothing.
        setOnItemClickListener { _, _, position ->
            getItem(position)
                ?.let(onItemClick)
        }
    }

    override fun convert(helper: BaseViewHolder, item: FoldersDocumentModelView) {
        helper.getView<TextView>(R.id.document_name)
            .text = item.name

        // The icon depends on both the type and the MIME type, and documentMimeType must be
        // non-null or the !! throws.
        helper.getView<ImageView>(R.id.document_icon)
            .setImageResource(
                DocumentsUtils.getTypeIcon(
                    item.type,
                    item.documentMimeType!!
                )
            )
    }
}
