/*
 * Binds one item inside an expanded invoice summary group: the count in bold before the title, an
 * optional trailing icon and the price. It uses the same title layout as the group rows but has no
 * colour, nesting or click handling. It is created fresh by the group adapter each time a group
 * row is bound.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.entities.InvoiceSummaryItemView
import org.jetbrains.anko.append
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

class InvoiceSummaryGroupItemsAdapter(data: MutableList<InvoiceSummaryItemView>? = mutableListOf()) :
    BaseQuickAdapter<InvoiceSummaryItemView, BaseViewHolder>(
        R.layout.layout_invoice_summary_group_items_list_item,
        data
    ) {

    override fun convert(helper: BaseViewHolder?, item: InvoiceSummaryItemView?) {
        if (helper == null || item == null) {
            return
        }

        val groupCountTitleSpanString = SpannableStringBuilder()

        // When the count is blank, neither the bold text nor the separating space is added, so
        // only the title shows.
        if (item.count.isNotBlank()) {
            groupCountTitleSpanString.append(item.count, StyleSpan(Typeface.BOLD))
            groupCountTitleSpanString.append(" ")
        }

        groupCountTitleSpanString.append(item.title)

        helper.setText(
            R.id.badge_count_text_view,
            groupCountTitleSpanString
        )

        // With no icon, the null drawable clears any end icon left on a recycled row.
        val iconDrawable = item.icon?.let { drawable(mContext, it) }

        helper.getView<TextView>(R.id.badge_count_text_view)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            iconDrawable,
            null
        )

        helper.setText(R.id.price_text_view, item.priceDisplay)

    }

}
