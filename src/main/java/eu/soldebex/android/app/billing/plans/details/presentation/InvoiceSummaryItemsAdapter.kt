/*
 * Fills each invoice summary row in convert, composing one spannable text from an optional bold
 * count and the title, then hanging an optional icon after it.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.entities.InvoiceSummaryItemView
import org.jetbrains.anko.append

/**
 * Binds one summary line (a package, a tax or a discount): count and title on the left, price on
 * the right.
 */
class InvoiceSummaryItemsAdapter(data: MutableList<InvoiceSummaryItemView> = mutableListOf()) :
    BaseQuickAdapter<InvoiceSummaryItemView, BaseViewHolder>(
        R.layout.layout_invoice_summary_group_items_list_item,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: InvoiceSummaryItemView) {
        val title = SpannableStringBuilder()
        // A blank count adds no span and no space, so count "2" with title "Lunch" reads as a bold
        // "2" followed by " Lunch", while an empty count shows just "Lunch".
        if (item.count.isNotBlank()) {
            title.append(item.count, StyleSpan(Typeface.BOLD))
            title.append(" ")
        }
        title.append(item.title)
        helper.setText(R.id.badge_count_text_view, title)
        // The end slot puts the icon after the text; passing null when there is no icon clears one
        // left by a recycled row.
        helper.getView<TextView>(R.id.badge_count_text_view).setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            item.icon?.let { drawable(mContext, it) },
            null
        )
        helper.setText(R.id.price_text_view, item.priceDisplay)
    }
}
