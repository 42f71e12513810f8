/*
 * Binds each meal row to its name and a nested vertical list of that meal's items, drawn by
 * ApetitoMealItemsAdapter.
 */
package eu.soldebex.android.app.apetito

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.ApetitoMealDetailsModelView

class ApetitoMealsAdapter(items: List<ApetitoMealDetailsModelView>) :
    BaseQuickAdapter<ApetitoMealDetailsModelView, BaseViewHolder>(
        R.layout.layout_apetito_meal_list_item,
        items
    ) {
    override fun convert(helper: BaseViewHolder, item: ApetitoMealDetailsModelView) {
        helper.setText(R.id.meal_name_text_view, item.mealName)

        helper.getView<RecyclerView>(R.id.meal_items_recycler_view).let {
            // A fresh inner adapter and layout manager are made on every bind, so a recycled row
            // never keeps another meal's items.
            val adapter = ApetitoMealItemsAdapter(item.apetitoMealItems)
            it.run {
                layoutManager = verticalLayoutManager(it)
                this.adapter = adapter
            }
        }

    }

}
