/*
 * Fills a RecyclerView list with COEL groups. Each group shows a header, a remove icon, and a
 * nested vertical list of its links. The remove icon appears only when the adapter allows removal.
 * The header title is hidden when the header is empty. The links list is handled by a
 * ProgramLinksAdapter that gets this adapter's showAgeBand and isHDlh flags and an empty age band
 * text.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.clicks
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.COELGroupModelView
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible

class COELGroupAdapter(coelGroups: List<COELGroupModelView>,
                       private val canRemoveCoelGroup: Boolean,
                       private val onCoelGroupRemoved: (String) -> Unit,
                       private var showAgeBand: Boolean = true,
                       private var isHDlh: Boolean = false) :
        BaseQuickAdapter<COELGroupModelView, BaseViewHolder>(R.layout.layout_child_journey_group_item,
                coelGroups) {

    override fun convert(helper: BaseViewHolder, item: COELGroupModelView) {
        if (!canRemoveCoelGroup) {
            helper.getView<ImageView>(R.id.remove_image_view).visibility = View.GONE
        } else if (canRemoveCoelGroup) {
            helper.getView<ImageView>(R.id.remove_image_view).visibility = View.VISIBLE
            // The callback receives item.header rather than an id, so the caller identifies the
            // group to remove by its header text.
            helper.getView<ImageView>(R.id.remove_image_view)
                    .clicks()
                    .subscribe {
                        onCoelGroupRemoved(item.header)
                    }
        }

        helper.getView<TextView>(R.id.group_title_text_view).text = item.header
        helper.getView<TextView>(R.id.group_title_text_view).visible(item.header.isNotEmpty())

        val recyclerView = helper.getView<RecyclerView>(R.id.links_recycler_view)
        // A new links adapter is built on every bind. The empty string means link rows in a group
        // carry no age band label text.
        val linksAdapter = ProgramLinksAdapter(item.links, "", showAgeBand, isHDlh)
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        recyclerView.adapter = linksAdapter
        // With nested scrolling off, the inner links list does not scroll by itself, and scroll
        // gestures go to the outer list.
        recyclerView.isNestedScrollingEnabled = false
    }
}
