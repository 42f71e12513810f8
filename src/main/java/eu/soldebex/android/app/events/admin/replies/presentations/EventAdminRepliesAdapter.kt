/*
 * Shows each EventClassReplyView as a collapsible row, and the chevron opens one row at a time by
 * collapsing the one already open. The expanded flag lives on the items themselves.
 * currentExpanded mirrors the adapter position of the open row, so a click can collapse that row
 * and refresh both the old and the new row. Each bind also points the row's nested list at a new
 * EventClassRepliesAdapter over that item's attendance list.
 */
package eu.soldebex.android.app.events.admin.replies.presentations

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.entities.EventClassReplyView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator

class EventAdminRepliesAdapter(data: MutableList<EventClassReplyView>) :
    BaseQuickAdapter<EventClassReplyView, BaseViewHolder>(R.layout.event_class_reply_item, data) {

    /**
     * Adapter position of the open row, or -1 when no row is open; it is updated both by binds and
     * by chevron clicks.
     */
    var currentExpanded = -1

    override fun convert(helper: BaseViewHolder?, item: EventClassReplyView?) {
        if (helper == null || item == null) return

        // Rebinding an expanded item puts its current position back into currentExpanded, for
        // example after setNewData replaces the list.
        if (item.isExpanded) {
            currentExpanded = helper.adapterPosition
        }
        helper.setText(R.id.class_title, item.name)
            .setText(R.id.adults_number, "${item.adultsNumber} ${mContext.getString(R.string.adults)}")
            .setText(R.id.children_number, "${item.childrenNumber} ${mContext.getString(R.string.children)}")
            .setImageDrawable(R.id.chevron, getChevronIcon(item.isExpanded))
            .setGone(R.id.class_replies, item.isExpanded)
            .setGone(R.id.total_container,item.isExpanded)


        // The listener is replaced on every bind and captures this bind's item and holder.
        helper.getView<ImageView>(R.id.chevron).setOnClickListener {
            if (item.isExpanded) {
                // Collapse branch: clearing the flag and refreshing currentExpanded redraws the
                // open row with a down chevron.
                item.isExpanded = false
                notifyItemChanged(currentExpanded)
                currentExpanded = -1
            } else {
                // Expand branch: getItem returns null for an out-of-range position such as -1, so
                // when no row is open only the new item gets flagged. The old row is refreshed
                // before currentExpanded moves to this holder's position, and then that row is
                // refreshed too.
                getItem(currentExpanded)?.isExpanded = false
                item.isExpanded = true
                notifyItemChanged(currentExpanded)
                currentExpanded = helper.adapterPosition
                notifyItemChanged(currentExpanded)
            }
        }

        // A fresh inner adapter is built on every bind; the divider decoration is added to the
        // reused RecyclerView only once.
        val repliesAdapter = EventClassRepliesAdapter(item.attendenceList)
        helper.getView<RecyclerView>(R.id.class_replies).apply {
            layoutManager = verticalLayoutManager(this)
            adapter = repliesAdapter
            if (itemDecorationCount == 0) addItemDecoration(
                DividerItemDecorator(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.bg_list_divider
                    )!!
                )
            )
        }
    }


    /**
     * The chevron points up on an expanded row and down on a collapsed one.
     */
    private fun getChevronIcon(isExpanded: Boolean): Drawable? = if (isExpanded) {
        mContext.getDrawable(R.drawable.ic_chevron_top)
    } else {
        mContext.getDrawable(R.drawable.ic_chevron_down)
    }

}
