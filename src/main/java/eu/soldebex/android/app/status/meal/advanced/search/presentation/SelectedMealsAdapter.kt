/*
 * Binds each selected sub meal to a row that shows its name and a remove icon. Clicking the icon
 * hands that item to the callback supplied by the caller.
 */
package eu.soldebex.android.app.status.meal.advanced.search.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.android.app.R

class SelectedMealsAdapter(items: MutableList<SubMealModel>, private val onRemoveSubMeal: (subMeal: SubMealModel) -> Unit) :
    BaseQuickAdapter<SubMealModel, BaseViewHolder>(R.layout.layout_recipients_list_item, items) {

    override fun convert(helper: BaseViewHolder?, item: SubMealModel?) {
        // If either argument is null, binding is skipped and the row keeps whatever a recycled
        // view last showed.
        if (item != null && helper != null) {
            helper.getView<TextView>(R.id.recipient_name_text_view).text = item.name
            // apply on click listener
            helper.getView<ImageView>(R.id.remove_recipient_image_view).setOnClickListener {
                onRemoveSubMeal(item)
            }
        }
    }

}
