package eu.soldebex.android.app.newsfeed.list.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.utils.DocumentsUtils
import eu.soldebex.android.app.entities.MediaModelView

/**
 * A draft's documents by type icon and name. When the draft holds more than max documents, the
 * last row carries the count of the rest ("+3").
 */
class DraftsDocumentsAdapter(
    items: List<MediaModelView>,
    private val max: Int,
    private val originalCount: Int
) : BaseQuickAdapter<MediaModelView, BaseViewHolder>(R.layout.item_draft_document, items) {

    override fun convert(helper: BaseViewHolder, item: MediaModelView) {
        helper.setImageResource(R.id.draft_document_icon_image_view, DocumentsUtils.getDocIcon(item.mimeType))
        helper.setText(R.id.draft_document_name_text_view, item.name)
        val showCount = helper.adapterPosition == max - 1 && originalCount > max
        helper.setGone(R.id.draft_document_count_text_view, showCount)
        helper.setText(R.id.draft_document_count_text_view, "+${originalCount - max + 1}")
    }
}
