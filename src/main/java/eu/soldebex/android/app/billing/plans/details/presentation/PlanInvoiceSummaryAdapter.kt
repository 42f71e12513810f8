/*
 * Binds one invoice summary card per InvoiceSummaryView, filling the title, calculation method and
 * total texts and driving six nested RecyclerViews. Package and tax lines go into
 * InvoiceSummaryItemsAdapter, while charge, session, item and discount groups go into
 * InvoiceSummaryGroupAdapter. Every section follows the same pattern: copy the source into a list,
 * attach a fresh nested adapter when the list has entries, and collapse the RecyclerView when it
 * is empty. The section lists built along the way also decide whether the weekly plan note, the
 * title and the calculation method are shown.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.defaultVerticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.InvoiceSummaryGroupView
import eu.soldebex.android.app.entities.InvoiceSummaryView

/**
 * The item layout is layout_plan_invoice_summary_list_item, and the list starts empty unless one
 * is passed in.
 */
class PlanInvoiceSummaryAdapter(
        data: MutableList<InvoiceSummaryView> = mutableListOf()
): BaseQuickAdapter<InvoiceSummaryView, BaseViewHolder>(
        R.layout.layout_plan_invoice_summary_list_item,
        data
) {

    /**
     * Runs on every bind, including when a recycled holder is reused for another summary, so each
     * section sets its visibility on both branches rather than keeping the previous item's state.
     */
    override fun convert(
            helper: BaseViewHolder?,
            item: InvoiceSummaryView?
    ) {
        // The base class passes nullable parameters; if either is missing, the row keeps whatever
        // it showed before.
        if (helper == null || item == null) return

        helper.setText(R.id.invoice_summary_title_text_view, item.title)
        helper.setText(R.id.invoice_calculation_method_text_view, item.calculationMethodText)

        // packages list
        val packages = item.packages.toMutableList()
        // For setGone, the boolean is the visible flag: true shows the view and false sets it to
        // GONE.
        if (packages.isNotEmpty()) {
            val itemsRecyclerView =
                    helper.getView<RecyclerView>(R.id.packages_recycler_view)
            itemsRecyclerView?.apply {
                // A new nested adapter is built on each bind, so the nested list reflects only the
                // current item's packages.
                val adapter = InvoiceSummaryItemsAdapter(packages)
                layoutManager = verticalLayoutManager(this)
                // Recycled holders keep their decorations, so the count check stops another
                // divider being added on every rebind.
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                setAdapter(adapter)
            }
            helper.setGone(R.id.packages_recycler_view, true)
        } else {
            helper.setGone(R.id.packages_recycler_view, false)
        }

        // charge summary
        val chargeSummaries: MutableList<InvoiceSummaryGroupView> =
                listOfNotNull(item.chargeSummary).toMutableList()
        // chargeSummary is a single nullable group; listOfNotNull turns it into a list of zero or
        // one groups, so it can reuse the group adapter path.
        if (chargeSummaries.isNotEmpty()) {
            val groupsAdapter = InvoiceSummaryGroupAdapter(chargeSummaries)
            val groupsRecyclerView =
                    helper.getView<RecyclerView>(R.id.charges_recycler_view)
            groupsRecyclerView?.apply {
                layoutManager = verticalLayoutManager(this)
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                adapter = groupsAdapter
            }
            helper.setGone(R.id.charges_recycler_view, true)
        } else {
            helper.setGone(R.id.charges_recycler_view, false)
        }

        // sessions summaries
        val sessionSummaries: MutableList<InvoiceSummaryGroupView> =
                item.sessionsSummaries.toMutableList()

        if (sessionSummaries.isNotEmpty()) {
            val groupsAdapter = InvoiceSummaryGroupAdapter(sessionSummaries)
            val groupsRecyclerView =
                    helper.getView<RecyclerView>(R.id.sessions_recycler_view)
            groupsRecyclerView?.apply {
                layoutManager = verticalLayoutManager(this)
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                adapter = groupsAdapter
            }
            helper.setGone(R.id.sessions_recycler_view, true)
        } else {
            helper.setGone(R.id.sessions_recycler_view, false)
        }


        // items summaries
        val itemsSummaries: MutableList<InvoiceSummaryGroupView> =
                item.itemsSummaries.toMutableList()

        if (itemsSummaries.isNotEmpty()) {
            val groupsAdapter = InvoiceSummaryGroupAdapter(itemsSummaries)
            val groupsRecyclerView =
                    helper.getView<RecyclerView>(R.id.items_recycler_view)
            groupsRecyclerView?.apply {
                layoutManager = verticalLayoutManager(this)
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                adapter = groupsAdapter
            }
            helper.setGone(R.id.items_recycler_view, true)
        } else {
            helper.setGone(R.id.items_recycler_view, false)
        }

        // The weekly plan note appears only alongside session or item summaries; for example, one
        // session group and no item groups still shows it.
        helper.setGone(
                R.id.weekly_plan_text_view,
                sessionSummaries.isNotEmpty() || itemsSummaries.isNotEmpty()
        )

        // discount summaries
        val discountSummaries: MutableList<InvoiceSummaryGroupView> =
                listOfNotNull(item.discountSummary).toMutableList()
        // Like the charge summary, the nullable discountSummary becomes zero or one groups.
        if (discountSummaries.isNotEmpty()) {
            val groupsAdapter = InvoiceSummaryGroupAdapter(discountSummaries)
            val groupsRecyclerView =
                    helper.getView<RecyclerView>(R.id.discounts_recycler_view)
            groupsRecyclerView?.apply {
                layoutManager = verticalLayoutManager(this)
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                adapter = groupsAdapter
            }
            helper.setGone(R.id.discounts_recycler_view, true)
        } else {
            helper.setGone(R.id.discounts_recycler_view, false)
        }

        val taxes = item.taxes.toMutableList()
        if (taxes.isNotEmpty()) {
            val itemsRecyclerView =
                    helper.getView<RecyclerView>(R.id.taxes_recycler_view)
            itemsRecyclerView?.apply {
                val adapter = InvoiceSummaryItemsAdapter(taxes)
                layoutManager = verticalLayoutManager(this)
                if (itemDecorationCount == 0) addItemDecoration(defaultVerticalDivider(this))
                setAdapter(adapter)
            }
            helper.setGone(R.id.taxes_recycler_view, true)
        } else {
            helper.setGone(R.id.taxes_recycler_view, false)
        }


        // The total label and value are set unconditionally, even when every section above is
        // collapsed.
        helper.setText(R.id.total_label_text_view, item.totalLabel)
        helper.setText(R.id.total_text_view, item.totalDisplay)

        // setVisible hides with INVISIBLE rather than GONE, so the title keeps its space; it shows
        // only when there are packages or a charge summary.
        helper.setVisible(
            R.id.invoice_summary_title_text_view,
            packages.isNotEmpty() || chargeSummaries.isNotEmpty()
        )
        helper.setVisible(R.id.invoice_calculation_method_text_view,
            packages.isNotEmpty() || chargeSummaries.isNotEmpty()
        )
    }

}
