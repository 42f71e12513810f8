package eu.soldebex.android.app.billing.plans.details.presentation

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.PlanPackageView

/**
 * One card per package of the plan, tinted in the package colour, with its pricing option and the
 * items and sessions it covers.
 */
class PlanPackagesAdapter(data: MutableList<PlanPackageView> = mutableListOf()) :
    BaseQuickAdapter<PlanPackageView, BaseViewHolder>(R.layout.layout_plan_package_item, data) {

    override fun convert(helper: BaseViewHolder, item: PlanPackageView) {
        helper.getView<TextView>(R.id.package_title_text_view).apply {
            text = item.title
            // A malformed colour keeps the layout's own background colour.
            runCatching { Color.parseColor(item.color) }.getOrNull()?.let { backgroundTintList = ColorStateList.valueOf(it) }
        }
        helper.setText(R.id.pricing_option_text_view, item.pricingOptionText())
        helper.setText(R.id.items_and_sessions_text_view, item.numberOfItemsAndSessionsText(mContext))
    }
}
