package eu.soldebex.android.app.billing.plans.list.presentation

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.AdHocSummaryItemView

/**
 * Binds one ad hoc item of a day: quantity and title led by a dot in its colour, and its total.
 */
class AdHocsItemsAdapter(data: MutableList<AdHocSummaryItemView> = mutableListOf()) :
    BaseQuickAdapter<AdHocSummaryItemView, BaseViewHolder>(R.layout.layout_invoice_summary_group_items_list_item, data) {

    /**
     * Lazy because mContext is only set once the adapter is attached.
     */
    private val shapeSize: Int by lazy {
        mContext.resources.getDimensionPixelSize(R.dimen.plan_item_shape_size)
    }

    override fun convert(helper: BaseViewHolder, item: AdHocSummaryItemView) {
        helper.getView<TextView>(R.id.badge_count_text_view).apply {
            text = item.titleWithQuantity
            // A missing or malformed colour leaves the row without a dot.
            val color = item.color?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            setCompoundDrawablesRelativeWithIntrinsicBounds(color?.let { buildShape(it) }, null, null, null)
        }
        helper.setText(R.id.price_text_view, item.totalDisplay)
    }

    private fun buildShape(color: Int) = ShapeDrawable(OvalShape()).also {
        it.intrinsicHeight = shapeSize
        it.intrinsicWidth = shapeSize
        it.paint.color = color
        it.setBounds(0, 0, shapeSize, shapeSize)
    }
}
