/*
 * Binds each PlanView as one cell of a plan table, where the adapter-wide type picks which
 * attribute every row shows: period, status, calculation method, one-time invoice text or monthly
 * amount. convert sizes the row, fills the text and its colors through the key-based lookup
 * helpers, and toggles an invoiced icon with a tooltip. Only the status column passes the plan key
 * to the color helpers; every other column gets their default, unmatched branch.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.PlanView

import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * type holds one of the companion constants; because it is a var, a new value affects rows bound
 * after the change.
 */
class InstitutionPlanItemsTabletAdapter(
        data: MutableList<PlanView>,
        var type: Int,
        private val childRowHeight: Int,
        private val itemRowHeight: Int,
        private val onPlanClicked: (key: String) -> Unit
) : BaseQuickAdapter<PlanView, BaseViewHolder>(
        R.layout.layout_institution_plan_tablet_item, data
) {

    /**
     * Column selectors for type; a value outside 0 to 4 matches no branch, so convert sets no text
     * or colors for the cell.
     */
    companion object {
        const val PLAN_PERIOD = 0
        const val STATUS = 1
        const val CALCULATION_METHOD = 2
        const val ONE_TIME_INVOICE = 3
        const val RECUR_MONTHLY = 4
    }

    override fun convert(helper: BaseViewHolder, item: PlanView) {
        val detailsTextView = helper.getView<TextView>(R.id.details_text_view)
        val isInvoicedImageView = helper.getView<ImageView>(R.id.is_invoiced_image_view)
        val dataSize = data.size
        // Row height depends on the list size, not on the item: with two or more plans every row
        // gets itemRowHeight, while a single plan gets childRowHeight.
        helper.itemView.layoutParams.height = if (dataSize >= 2) itemRowHeight else childRowHeight
        // Needed so the changed height is applied to a view that has already been laid out.
        helper.itemView.requestLayout()
        when (type) {
            RECUR_MONTHLY -> {
                detailsTextView.text = item.amountText
                detailsTextView.setTextColor(getTextColor())
                detailsTextView.backgroundTintList = getPlanStatusBackgroundColor()
            }
            PLAN_PERIOD -> {
                val manageText = SpannableStringBuilder()
                // Without an end date the cell reads as the start date followed by a trailing
                // dash, for example "startDate - ".
                val endDate = if (item.hasEndDate()) item.endDateDisplay else ""
                manageText.append(item.startDateDisplay)
                        .append(" - ")
                        .append(endDate)
                detailsTextView.text = manageText
                detailsTextView.setTextColor(getTextColor())
                detailsTextView.backgroundTintList = getPlanStatusBackgroundColor()

                // The callback receives the plan id, not its key, and only this column attaches a
                // click listener.
                detailsTextView.setOnClickListener { onPlanClicked(item.id) }

            }
            STATUS -> {
                // The status key drives the text, the text color and the background tint alike, so
                // an unknown key shows the no-plan label on a transparent background.
                detailsTextView.text = getPlanStatusText(item.key)
                detailsTextView.setTextColor(getTextColor(item.key))
                detailsTextView.backgroundTintList = getPlanStatusBackgroundColor(item.key)
            }
            CALCULATION_METHOD -> {
                detailsTextView.text = item.calculationMethod.name
                detailsTextView.setTextColor(getTextColor())
                detailsTextView.backgroundTintList = getPlanStatusBackgroundColor()
            }
            ONE_TIME_INVOICE -> {
                detailsTextView.text = item.oneTimeInvoiceText
                detailsTextView.setTextColor(getTextColor())
                detailsTextView.backgroundTintList = getPlanStatusBackgroundColor()
            }
        }
        // The icon appears only in the status column and only for invoiced plans.
        isInvoicedImageView.visible(item.isInvoiced && type == STATUS)
        // Returning false lets the touch continue to other handlers after the tooltip is shown.
        isInvoicedImageView.setOnTouchListener { view, _ ->
            showToolTip(view, context = mContext,
                    value = mContext.getString(R.string.invoiced),
                    gravity = Tooltip.Gravity.TOP,
                    styleId = R.style.Tooltip_Light,
                    showArrow = false)
            false
        }
    }

    private fun getPlanStatusText(key: String) = when (key) {
        "expired" -> mContext.getString(R.string.expired)
        "current" -> mContext.getString(R.string.current)
        "schedule_change" -> mContext.getString(R.string.scheduled)
        else -> mContext.getString(R.string.no_plan)
    }

    /**
     * Expired and unmatched keys share the subtitle color, so the non-status columns look like
     * expired ones.
     */
    @ColorInt
    private fun getTextColor(key: String = "") = when (key) {
        "expired" -> ContextCompat.getColor(mContext,
                R.color.subTitleTextColor)
        "current" -> ContextCompat.getColor(mContext, R.color.dodger_blue)
        "schedule_change" -> ContextCompat.getColor(mContext,
                R.color.jade_green)
        else -> ContextCompat.getColor(mContext,
                R.color.subTitleTextColor)
    }

    private fun getPlanStatusBackgroundColor(key: String = "") = when (key) {
        "expired" -> ContextCompat.getColorStateList(mContext,
                R.color.expired_plan_color)
        "current" -> ContextCompat.getColorStateList(mContext,
                R.color.current_plan_color)
        "schedule_change" -> ContextCompat.getColorStateList(mContext,
                R.color.scheduled_plan_color)
        else -> ContextCompat.getColorStateList(mContext,
                R.color.transparent)
    }

}
