package eu.soldebex.android.app.billing.plans.institute.presentation

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.PlanStatusView

/**
 * One row per plan status with a checkbox mirroring its isSelected flag; a tap only reports the item,
 * so the caller changes the selection and refreshes the list.
 */
class PlanStatusesFiltersAdapter(items: List<PlanStatusView>, private val onItemClicked: (PlanStatusView) -> Unit) :
    BaseQuickAdapter<PlanStatusView, BaseViewHolder>(R.layout.layout_selectable_item, items.toMutableList()) {

    init {
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            getItem(position)?.let { onItemClicked(it) }
        }
    }

    override fun convert(helper: BaseViewHolder, item: PlanStatusView) {
        helper.setText(R.id.item_text_view, item.name)
        helper.getView<AppCompatCheckBox>(R.id.item_check_box).isChecked = item.isSelected
    }
}
