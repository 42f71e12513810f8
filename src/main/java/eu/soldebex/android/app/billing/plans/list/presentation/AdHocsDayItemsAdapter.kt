/*
 * Binds one day of ad hoc charges into a list row: the date and total text, up to three nested
 * lists and a note icon. The nested lists are discounts, taxes and item summaries. Every bind
 * builds fresh nested adapters from the current item, because a recycled row still holds the
 * previous day's ones. A nested list is shown only when its source is non-empty; otherwise it is
 * set to GONE. The note icon's state follows the note text, and tapping it shows the note in a
 * tooltip.
 */
package eu.soldebex.android.app.billing.plans.list.presentation

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.plans.details.presentation.InvoiceSummaryGroupAdapter
import eu.soldebex.android.app.billing.plans.details.presentation.InvoiceSummaryItemsAdapter
import eu.soldebex.android.app.common.presentation.extensions.defaultVerticalDivider
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.AdHocSummaryView
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * The fragment starts this with an empty list and fills it later through setNewData and addData.
 */
class AdHocsDayItemsAdapter(
    data: MutableList<AdHocSummaryView> = mutableListOf()
) :
    BaseQuickAdapter<AdHocSummaryView, BaseViewHolder>(R.layout.ad_hoc_day_list_item, data) {

    @Suppress("MagicNumber", "LongMethod")
    override fun convert(helper: BaseViewHolder?, item: AdHocSummaryView?) {
        // The base adapter passes nullable arguments; a null holder or item leaves the row
        // unbound.
        if (helper == null || item == null) return

        helper.setText(R.id.day_text_view, item.date)
        helper.setText(R.id.total_price_text_view, item.totalDisplay)

        // Visibility depends on the summary's items, but the group adapter gets the whole summary
        // wrapped as a single group. Example: a summary with 2 items yields a one-element list and
        // a shown list; a null summary or one with 0 items hides it.
        val discountSummary = item.discountSummary
        val discountItems = discountSummary?.items ?: listOf()
        val discounts =
            item.let {
                item.discountSummary?.let {
                    listOf(
                        it
                    )
                }
            } ?: listOf()
        if (discountItems.isNotEmpty()) {
            val discountSummariesAdapter = InvoiceSummaryGroupAdapter(discounts.toMutableList())
            helper.getView<RecyclerView>(R.id.discounts_recycler_view)?.apply {
                layoutManager = verticalLayoutManager(this)
                // The divider is added only on the first bind, so a recycled row keeps a single
                // divider.
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                adapter = discountSummariesAdapter
            }
            // setGone(id, true) makes the view VISIBLE and false makes it GONE, so true here shows
            // the list.
            helper.setGone(R.id.discounts_recycler_view, true)
        } else {
            helper.setGone(R.id.discounts_recycler_view, false)
        }
        val taxes = item.taxes
        if (taxes.isNotEmpty()) {
            val itemsAdapter = InvoiceSummaryItemsAdapter(taxes.toMutableList())
            helper.getView<RecyclerView>(R.id.taxes_recycler_view)?.apply {
                layoutManager = verticalLayoutManager(this)
                // The same guard as for discounts keeps a recycled row at one divider.
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                adapter = itemsAdapter
            }
            helper.setGone(R.id.taxes_recycler_view, true)
        } else {
            helper.setGone(R.id.taxes_recycler_view, false)
        }
        val items = item.itemsSummaries
        if (items.isNotEmpty()) {
            val itemsSummariesAdapter = AdHocsItemsAdapter(items.toMutableList())
            // Item summaries get no divider, unlike discounts and taxes.
            helper.getView<RecyclerView>(R.id.ad_hoc_items_recycler_view)?.apply {
                layoutManager = verticalLayoutManager(this)
                adapter = itemsSummariesAdapter
            }
            helper.setGone(R.id.ad_hoc_items_recycler_view, true)
        } else {
            helper.setGone(R.id.ad_hoc_items_recycler_view, false)
        }

        // The icon's state is set on every bind from the current note, so a recycled row doesn't
        // keep the previous day's state.
        val noteImageView = helper.getView<ImageView>(R.id.note_image_view)
        if (item.note.isEmpty()) {
            noteImageView.inVisible(true)
        } else {
            noteImageView.inVisible(false)
        }
        // The listener is replaced on every bind, so the tooltip, anchored above the icon in the
        // light style, shows this item's note.
        noteImageView.setOnClickListener {
            showToolTip(it, mContext, item.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light, false)
        }
    }
}
