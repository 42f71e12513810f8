/*
 * Binds plan items to rows that show the title with its quantity, a colored dot before the text
 * and, if enabled, a package icon after it.
 */
package eu.soldebex.android.app.billing.plans.list.presentation

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.entities.PlanItemView

class PlanItemsAdapter(
    data: MutableList<PlanItemView>, private val showPackage: Boolean = false
) : BaseQuickAdapter<PlanItemView, BaseViewHolder>(R.layout.layout_plan_items_list_item, data) {

    /**
     * Read lazily on first use, then reused for every dot this adapter builds.
     */
    private val shapeSize: Int by lazy {
        mContext.resources.getDimensionPixelSize(R.dimen.plan_item_shape_size)
    }

    override fun convert(helper: BaseViewHolder?, item: PlanItemView?) {
        helper?.let { holder ->
            item?.let { planItem ->
                holder.getView<TextView>(R.id.plan_item_text_view)?.let {
                    it.text = planItem.titleWithQuantity
                    it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        buildShape(planItem.color),
                        null,
                        if (planItem.hasPackage && showPackage) mContext.drawable(R.drawable.ic_package) else null,
                        null
                    )
                }
            }
        }
    }

    /**
     * Builds a new oval for each bind. Its intrinsic size decides how large the relative compound
     * drawable is drawn, and parseColor throws on a color string it cannot parse.
     */
    private fun buildShape(color: String): ShapeDrawable {
        return ShapeDrawable(OvalShape()).also {
            it.intrinsicHeight = shapeSize
            it.intrinsicWidth = shapeSize
            it.paint.color = Color.parseColor(color)
            it.setBounds(0, 0, shapeSize, shapeSize)
        }
    }

}
