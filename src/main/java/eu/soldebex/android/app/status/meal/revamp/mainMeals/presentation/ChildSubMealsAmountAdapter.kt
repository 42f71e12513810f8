package eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.warkiz.tickseekbar.TickSeekBar
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.android.app.R

/**
 * Read-only list of a child's sub meals with the amount eaten of each (0 to 5, in steps of 20 on
 * the bar).
 */
class ChildSubMealsAmountAdapter(items: List<SubMealModel>) :
    BaseQuickAdapter<SubMealModel, BaseViewHolder>(R.layout.layout_selected_sub_meal, items) {

    override fun convert(helper: BaseViewHolder, item: SubMealModel) {
        helper.getView<TextView>(R.id.meal_text_view).text = item.name
        helper.getView<View>(R.id.meal_remove_icon).visibility = View.GONE
        helper.getView<TickSeekBar>(R.id.meal_tick_seeker).apply {
            setProgress(item.quantity * PROGRESS_STEP)
            isEnabled = false
        }
    }

    companion object {
        private const val PROGRESS_STEP = 20f
    }
}
