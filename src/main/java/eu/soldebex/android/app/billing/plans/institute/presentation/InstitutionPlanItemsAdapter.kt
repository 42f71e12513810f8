/*
 * Binds each plan row of the phone list: the period, a status label and colour chosen from the
 * plan's key, the calculation method name, the amount and the invoiced icon. The tap listener sits
 * only on the period text view and reports the plan's id.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.PlanView

/**
 * Phone list of one child's plans: period, status, calculation method and monthly amount; a tap
 * reports the plan id.
 */
class InstitutionPlanItemsAdapter(
    data: List<PlanView>,
    private val onPlanClicked: (key: String) -> Unit
) : BaseQuickAdapter<PlanView, BaseViewHolder>(R.layout.layout_institution_plan_list_item, data.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: PlanView) {
        // An open-ended plan shows the start date followed by " - " and nothing after it.
        val endDate = if (item.hasEndDate()) item.endDateDisplay else ""
        helper.setText(R.id.plan_period_text_view, "${item.startDateDisplay} - $endDate")
        // Label and colour come from the same key, so an unknown key shows the no-plan text in
        // subTitleTextColor.
        helper.setText(R.id.status_text_view, getPlanStatusText(item.key))
        helper.setTextColor(R.id.status_text_view, ContextCompat.getColor(mContext, getTextColor(item.key)))
        helper.setText(R.id.calculation_method_text_view, item.calculationMethod.name)
        helper.setText(R.id.amount_text_view, item.amountText)
        helper.setGone(R.id.is_invoiced_image_view, item.isInvoiced)
        helper.getView<View>(R.id.plan_period_text_view).setOnClickListener { onPlanClicked(item.id) }
    }

    /**
     * Three keys have their own labels. Any other key, including "expired" misspelled or empty,
     * falls back to the no-plan text.
     */
    private fun getPlanStatusText(key: String) = when (key) {
        "expired" -> mContext.getString(R.string.expired)
        "current" -> mContext.getString(R.string.current)
        "schedule_change" -> mContext.getString(R.string.scheduled)
        else -> mContext.getString(R.string.no_plan)
    }

    /**
     * "expired" shares the default grey; only current and scheduled plans get their own colour.
     */
    private fun getTextColor(key: String) = when (key) {
        "current" -> R.color.dodger_blue
        "schedule_change" -> R.color.jade_green
        else -> R.color.subTitleTextColor
    }
}
