/*
 * Binds one row per month: the month's date text above a nested four-column grid of that month's
 * items, each grid built by ConversationMediaAdapter.
 */
package eu.soldebex.android.app.messaging.groupinfo

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.gridLayoutManager
import eu.soldebex.android.app.entities.ConversationMonthlyMediaDocsView
import eu.soldebex.android.app.entities.MediaModelView

/**
 * A conversation's media grouped by month: the month, then its items in a grid.
 */
class ConversationMonthlyMediaAdapter(
    private val onMediaClicked: (List<MediaModelView>, Int) -> Unit
) : BaseQuickAdapter<ConversationMonthlyMediaDocsView, BaseViewHolder>(R.layout.item_conversation_monthly_media, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: ConversationMonthlyMediaDocsView) {
        helper.setText(R.id.month_text_view, item.date)
        helper.getView<RecyclerView>(R.id.month_media_recycler_view).apply {
            layoutManager = gridLayoutManager(SPAN_COUNT)
            // A new grid adapter is made on every bind; a click reports the month's own list and
            // the index within it.
            adapter = ConversationMediaAdapter(item.mediaList, { position -> onMediaClicked(item.mediaList, position) })
        }
    }

    private companion object {
        /**
         * Items per grid row.
         */
        const val SPAN_COUNT = 4
    }
}
