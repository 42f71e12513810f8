/*
 * Shows each plan discount as a row with its name and a checkbox ticked from isSelected, and
 * passes row taps to onItemClicked. A tap does not tick the box itself, so the caller must change
 * isSelected and rebind.
 */
package eu.soldebex.android.app.billing.charges.add

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.PlanDiscountView

class DiscountsMultiSelectAdapter(val items: MutableList<PlanDiscountView>,
                                  val onItemClicked: (item: PlanDiscountView, position: Int) -> Unit) :
        BaseQuickAdapter<PlanDiscountView, BaseViewHolder>(R.layout.layout_selectable_item, items) {

    init {
        // A tap at a position that getItem cannot resolve is dropped.
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            getItem(position)?.let { onItemClicked(it, position) }
        }
    }

    override fun convert(viewHolder: BaseViewHolder, planDiscountView: PlanDiscountView) {
        viewHolder.setText(R.id.item_text_view, planDiscountView.name)
        viewHolder.getView<AppCompatCheckBox>(R.id.item_check_box).isChecked = planDiscountView.isSelected
    }
}
