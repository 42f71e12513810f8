package eu.soldebex.android.app.billing.plans.details.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R

/**
 * One title and value pair per cell of the plan header, such as the period or the calculation
 * method.
 */
class PlanDetailsAdapter(data: MutableList<PlanDetailItem> = mutableListOf()) :
    BaseQuickAdapter<PlanDetailItem, BaseViewHolder>(R.layout.layout_plan_detail_item, data) {

    override fun convert(helper: BaseViewHolder, item: PlanDetailItem) {
        helper.setText(R.id.title_text_view, item.title)
        helper.setText(R.id.text_view, item.text)
    }
}
