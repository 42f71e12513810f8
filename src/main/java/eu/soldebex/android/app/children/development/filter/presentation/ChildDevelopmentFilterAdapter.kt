/*
 * Shows each filter item's name in its own row and reports the tapped item to the callback given
 * at construction.
 */
package eu.soldebex.android.app.children.development.filter.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.IChildDevelopmentFilterItem
import eu.soldebex.android.app.R

/**
 * Lists the authors, rooms or children to filter by; a tapped row is handed to [onItemSelected].
 */
class ChildDevelopmentFilterAdapter(
    items: MutableList<IChildDevelopmentFilterItem>,
    private val onItemSelected: (IChildDevelopmentFilterItem) -> Unit
) : BaseQuickAdapter<IChildDevelopmentFilterItem, BaseViewHolder>(R.layout.item_child_development_filter, items) {

    init {
        // getItem gives null for a position outside the list, and let then skips the callback, so
        // a stale position reports nothing.
        setOnItemClickListener { _, _, position -> getItem(position)?.let(onItemSelected) }
    }

    override fun convert(helper: BaseViewHolder, item: IChildDevelopmentFilterItem) {
        helper.setText(R.id.name_text_view, item.getFilterItemName())
    }
}
