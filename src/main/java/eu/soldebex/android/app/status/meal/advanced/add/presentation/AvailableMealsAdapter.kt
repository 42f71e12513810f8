/*
 * Binds each sub-meal to a list row with its name, a remove icon and a selection checkbox. Taps on
 * the icon and checkbox changes are reported through the two callbacks given by the caller.
 */
package eu.soldebex.android.app.status.meal.advanced.add.presentation

import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.android.app.R

class AvailableMealsAdapter(items: MutableList<SubMealModel>,
                            private val onMealRemoveClicked: (SubMealModel) -> Unit,
                            private val onMealItemClicked: (SubMealModel, Boolean) -> Unit) :
        BaseQuickAdapter<SubMealModel, BaseViewHolder>(R.layout.layout_available_meal_list_item, items) {
    override fun convert(helper: BaseViewHolder?, item: SubMealModel?) {
        // A null holder or item leaves the row unbound.
        if (item == null || helper == null) {
            return
        }

        val mealRemoveIconView: ImageView = helper.getView(R.id.remove_meal_image_view)
        val mealTextView: TextView = helper.getView(R.id.meal_name_text_view)
        val mealSelectedCheckBox: AppCompatCheckBox = helper.getView(R.id.meal_select_item_check_box)
        // Recycled rows still carry the previous item's listener. Clearing it before setting
        // isChecked stops that listener from firing with the old item and this item's state.
        mealSelectedCheckBox.setOnCheckedChangeListener(null)
        mealSelectedCheckBox.isChecked = item.isSelected

        mealRemoveIconView.setOnClickListener {
            onMealRemoveClicked(item)
        }

        // This listener is attached only after the state is restored, so restoring does not
        // trigger it. It reports this row's item with the new checked value.
        mealSelectedCheckBox.setOnCheckedChangeListener { _, isChecked ->
            onMealItemClicked(item, isChecked)
        }

        mealTextView.text = item.name
    }
}
