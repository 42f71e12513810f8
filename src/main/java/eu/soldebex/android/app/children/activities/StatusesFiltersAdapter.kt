package eu.soldebex.android.app.children.activities

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.StatusesFilterModel

import eu.soldebex.android.app.R

/**
 * A checkable row per status filter; a tap hands the filter to the view model, which flips it.
 */
class StatusesFiltersAdapter(
    filters: List<StatusesFilterModel>,
    private val onItemSelected: (StatusesFilterModel) -> Unit
) : BaseQuickAdapter<StatusesFilterModel, BaseViewHolder>(R.layout.layout_statuses_filter_item, filters) {

    override fun convert(helper: BaseViewHolder?, item: StatusesFilterModel?) {
        if (helper == null || item == null) return

        helper.setText(R.id.filter_name_text_view, item.filterName)
        helper.setChecked(R.id.filter_check_box, item.isSelected)
        helper.itemView.setOnClickListener { onItemSelected(item) }
    }
}
