/*
 * Shows each InstituteMeal as one row of layout_meal_item containing its name, and passes the meal
 * of a tapped row to onMealSelected.
 */
package eu.soldebex.android.app.status.meal.advanced.select.presentation

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InstituteMeal
import eu.soldebex.android.app.R

class InstitutionMealAdapter(val items: MutableList<InstituteMeal>, val onMealSelected: (meal: InstituteMeal) -> Unit) :
        BaseQuickAdapter<InstituteMeal, BaseViewHolder>(R.layout.layout_meal_item, items) {

    init {
        // getItem returns a nullable value here, so when it yields null for the clicked position
        // no callback fires.
        setOnItemClickListener { _, _, i -> getItem(i)?.let { onMealSelected(it) } }
    }

    override fun convert(viewHolder: BaseViewHolder?, item: InstituteMeal?) {
        viewHolder?.apply {
            item?.let {
                getView<TextView>(R.id.meal_text_view).text = it.name
            }
        }
    }
}
