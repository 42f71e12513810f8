/*
 * Lays out one day of charges per row: the date and total as text, then up to three nested lists
 * for the discount summary, taxes and individual charge items. Each nested list gets a fresh inner
 * adapter on every bind and is hidden when its data is empty, so a reused row never shows a
 * previous day's entries.
 */
package eu.soldebex.android.app.billing.charges.list

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.plans.details.presentation.InvoiceSummaryGroupAdapter
import eu.soldebex.android.app.billing.plans.details.presentation.InvoiceSummaryItemsAdapter
import eu.soldebex.android.app.billing.plans.list.presentation.ChildChargesItemsAdapter
import eu.soldebex.android.app.common.presentation.extensions.defaultVerticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.ChargesSummaryView

class ChargesDayItemsAdapter(data: MutableList<ChargesSummaryView> = mutableListOf()) :
        BaseQuickAdapter<ChargesSummaryView, BaseViewHolder>(R.layout.ad_hoc_day_list_item,
                data) {

    override fun convert(helper: BaseViewHolder?, item: ChargesSummaryView?) {
        if (helper == null || item == null) return
        helper.setText(R.id.date_text_view, item.date)
        helper.setText(R.id.total_price_text_view, item.totalDisplay)
        val discount = item.discountSummary?.items
        // The list is shown only when the discount summary exists and has at least one item. A
        // summary with an empty items list hides it too.
        if (discount != null && discount.isNotEmpty()) {
            // The group adapter takes a list of summaries, so the single summary is wrapped.
            // filterNotNull only narrows the type, since the check above already rules out null.
            val adapter = InvoiceSummaryGroupAdapter(mutableListOf(item.discountSummary).filterNotNull().toMutableList())
            helper.getView<RecyclerView>(R.id.discounts_recycler_view)?.apply {
                layoutManager = verticalLayoutManager()
                // A divider is added only when none is present, so a reused row view keeps a
                // single decoration.
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider())
                this.adapter = adapter
            }
            // setGone with true makes the list visible, and with false it collapses it.
            helper.setGone(R.id.discounts_recycler_view, true)
        } else {
            helper.setGone(R.id.discounts_recycler_view, false)
        }
        if (item.taxes.isNotEmpty()) {
            val adapter = InvoiceSummaryItemsAdapter(item.taxes.toMutableList())
            helper.getView<RecyclerView>(R.id.taxes_recycler_view)?.apply {
                layoutManager = verticalLayoutManager()
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider())
                this.adapter = adapter
            }
            helper.setGone(R.id.taxes_recycler_view, true)
        } else {
            helper.setGone(R.id.taxes_recycler_view, false)
        }
        if (item.itemsSummaries.isNotEmpty()) {
            // The charge items list gets no divider, unlike the discount and tax lists.
            val adapter = ChildChargesItemsAdapter(item.itemsSummaries.toMutableList())
            helper.getView<RecyclerView>(R.id.ad_hoc_items_recycler_view)?.apply {
                layoutManager = verticalLayoutManager()
                this.adapter = adapter
            }
            helper.setGone(R.id.ad_hoc_items_recycler_view, true)
        } else {
            helper.setGone(R.id.ad_hoc_items_recycler_view, false)
        }
    }
}
