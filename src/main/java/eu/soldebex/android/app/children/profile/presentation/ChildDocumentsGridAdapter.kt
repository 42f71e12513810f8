package eu.soldebex.android.app.children.profile.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.utils.DocumentsUtils
import eu.soldebex.android.app.entities.MediaModelView

/**
 * Documents in a grid with their type icon and name. A tap opens the document; a long press is
 * handed on only while downloading is allowed.
 */
class ChildDocumentsGridAdapter(
    documents: List<MediaModelView>,
    private val onItemClicked: (MediaModelView) -> Unit,
    var canDownloadMedia: Boolean = true,
    private val onItemLongClick: (MediaModelView) -> Unit = {}
) : BaseQuickAdapter<MediaModelView, BaseViewHolder>(R.layout.attachment_document_item, documents) {

    override fun convert(helper: BaseViewHolder?, item: MediaModelView?) {
        if (helper == null || item == null) return

        helper.setText(R.id.document_name, item.name)
        helper.getView<ImageView>(R.id.document_icon).setImageResource(DocumentsUtils.getDocIcon(item.mimeType))
        helper.itemView.setOnClickListener { onItemClicked(item) }
        helper.itemView.setOnLongClickListener {
            if (canDownloadMedia) onItemLongClick(item)
            canDownloadMedia
        }
    }
}
