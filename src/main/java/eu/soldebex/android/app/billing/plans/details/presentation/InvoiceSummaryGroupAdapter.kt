/*
 * Binds each invoice summary group to one list row: a count shown in bold before the title, an
 * optional colour circle, a trailing icon, the total, and a nested vertical list of the group's
 * items. The group object holds its own expanded state. That state decides whether the nested list
 * shows and how the arrow is turned. Tapping a row flips the state and rebinds only that position,
 * so convert runs again and reads the new state.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.circleDrawable
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.InvoiceSummaryGroupView
import org.jetbrains.anko.append

class InvoiceSummaryGroupAdapter(data: MutableList<InvoiceSummaryGroupView> = mutableListOf()) :
    BaseQuickAdapter<InvoiceSummaryGroupView, BaseViewHolder>(
        R.layout.layout_invoice_summary_group_list_item,
        data
    ) {

    override fun convert(helper: BaseViewHolder?, item: InvoiceSummaryGroupView?) {
        if (helper == null || item == null) {
            return
        }

        val groupCountTitleSpanString = SpannableStringBuilder()

        // A blank count adds neither bold text nor the separating space. For example, count "3"
        // and title "Lessons" give "3 Lessons" with only "3" in bold, while a blank count gives
        // just "Lessons".
        if (item.count.isNotBlank()) {
            groupCountTitleSpanString.append(item.count, StyleSpan(Typeface.BOLD))
            groupCountTitleSpanString.append(" ")
        }

        groupCountTitleSpanString.append(item.title)

        helper.setText(
            R.id.badge_count_text_view,
            groupCountTitleSpanString
        )

        // A circle is only built when the group has a colour, and its size comes from the
        // plan_item_shape_size dimension.
        val colorImageDrawable = item.color?.let { circleDrawable(mContext, it, R.dimen.plan_item_shape_size) }

        if (colorImageDrawable != null) {
            helper.setImageDrawable(R.id.color_image_view, colorImageDrawable)
            // In this library's holder, passing true to setGone makes the view visible and passing
            // false sets it to GONE.
            helper.setGone(R.id.color_image_view, true)
        } else {
            // The image is cleared as well as hidden, so a recycled row does not keep the circle
            // of a group bound to it earlier.
            helper.setImageDrawable(R.id.color_image_view, null)
            helper.setGone(R.id.color_image_view, false)
        }

        val iconDrawable = item.icon?.let { drawable(mContext, it) }

        // The icon goes on the end side of the title; a null icon removes any icon left from a
        // previous bind.
        helper.getView<TextView>(R.id.badge_count_text_view)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            iconDrawable,
            null
        )

        helper.setText(R.id.total_text_view, item.totalDisplay)

        // The arrow only appears when the group has items to expand.
        helper.setGone(R.id.arrow_image_view, item.items.isNotEmpty())

        helper.setGone(R.id.items_recycler_view, item.expanded())

        // A fresh nested adapter is created from a copy of the items on every bind, including each
        // rebind after a tap.
        val adapter = InvoiceSummaryGroupItemsAdapter(item.items.toMutableList())

        helper.getView<RecyclerView>(R.id.items_recycler_view)?.apply {
            layoutManager = verticalLayoutManager()

            this.adapter = adapter
        }

        helper.getView<View>(R.id.arrow_image_view)?.apply {
            // 0° points the arrow for the expanded state and -90° for the collapsed state.
            rotation = if (item.expanded()) {
                0f
            } else {
                -90f
            }
        }

        // The listener is set again on each bind, so it always refers to the group and holder
        // currently in this row.
        helper.itemView.setOnClickListener {
            onGroupClick(item, helper)
        }
    }

    private fun onGroupClick(
        group: InvoiceSummaryGroupView,
        helper: BaseViewHolder
    ) {
        // Toggles the group's own state; the row then reflects it only after the rebind below.
        if (group.isExpanded()) {
            group.collapse()
        } else {
            group.expand()
        }

        // The position is read when the tap happens rather than captured at bind time, so it
        // matches the row's current place in the list.
        notifyItemChanged(helper.adapterPosition)
    }
}
