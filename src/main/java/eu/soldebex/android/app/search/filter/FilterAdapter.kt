/*
 * Shows filter options as checkbox rows and reports the checked subset through onSelected whenever
 * a box changes or the list is cleared. The checked state lives on the FilterModel objects
 * themselves, so getSelectedItems simply rescans the shared items list.
 */
package eu.soldebex.android.app.search.filter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R

internal class FilterAdapter(
    private val items: List<FilterModel>,
    private val onSelected: (List<FilterModel>) -> Unit
) : BaseQuickAdapter<FilterModel, BaseViewHolder>(R.layout.item_search_filter, items) {

    override fun convert(helper: BaseViewHolder, item: FilterModel) {
        helper.setText(R.id.filter_item_text_view, item.title)

        val checkbox: CheckBox = helper.getView(R.id.filter_item_checkbox)
        // The old listener is detached before isChecked is set, so binding a recycled row does not
        // fire the previous item's listener and flip that item's state.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = item.isChecked

        checkbox.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            onSelected.invoke(getSelectedItems())
        }
    }

    fun getSelectedItems(): List<FilterModel> {
        val selectedItems = mutableListOf<FilterModel>()
        for (item: FilterModel in items) {
            if (item.isChecked) {
                selectedItems.add(item)
            }
        }
        return selectedItems
    }

    fun clear() {
        for (item: FilterModel in items) {
            item.isChecked = false
        }
        // Rows are redrawn first, and then the now-empty selection is reported.
        notifyDataSetChanged()
        onSelected.invoke(getSelectedItems())
    }
}
