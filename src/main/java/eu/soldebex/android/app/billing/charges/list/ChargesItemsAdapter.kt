/*
 * Shows each charge as one line of titleWithQuantity with a small colored circle drawn at its
 * start edge.
 */
package eu.soldebex.android.app.billing.charges.list

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.PlanChargeView

class ChargesItemsAdapter(data: MutableList<PlanChargeView>) : BaseQuickAdapter<PlanChargeView, BaseViewHolder>(
        R.layout.layout_charges_items_list_item, data
) {
    /**
     * lazy defers reading the dimension to the first bind, when mContext is set, and the value is
     * then reused for every circle.
     */
    private val shapeSize by lazy {
        mContext.resources.getDimensionPixelSize(R.dimen.plan_item_shape_size)
    }

    override fun convert(helper: BaseViewHolder?, item: PlanChargeView?) {
        if (helper == null || item == null) return
        helper.getView<TextView>(R.id.plan_item_text_view)?.let {
            it.text = item.titleWithQuantity
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(buildShape(item.color), null, null, null)
        }
    }

    /**
     * Builds a fresh oval that is shapeSize on each side, which makes it a circle filled with the
     * parsed color. Color.parseColor throws on an unreadable string.
     */
    private fun buildShape(color: String): ShapeDrawable {
        val d = ShapeDrawable(OvalShape())
        d.intrinsicWidth = shapeSize
        d.intrinsicHeight = shapeSize
        d.paint.color = Color.parseColor(color)
        d.setBounds(0, 0, shapeSize, shapeSize)
        return d
    }
}
