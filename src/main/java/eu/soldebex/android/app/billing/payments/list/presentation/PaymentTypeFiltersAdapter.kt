package eu.soldebex.android.app.billing.payments.list.presentation

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.PaymentTypesView

/**
 * One row per payment type with a checkbox mirroring its isSelected flag; a tap only reports the item,
 * so the caller changes the selection and refreshes the list.
 */
class PaymentTypeFiltersAdapter(items: List<PaymentTypesView>, private val onItemClicked: (PaymentTypesView) -> Unit) :
    BaseQuickAdapter<PaymentTypesView, BaseViewHolder>(R.layout.layout_selectable_item, items.toMutableList()) {

    init {
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            getItem(position)?.let { onItemClicked(it) }
        }
    }

    override fun convert(helper: BaseViewHolder, item: PaymentTypesView) {
        helper.setText(R.id.item_text_view, item.name)
        helper.getView<AppCompatCheckBox>(R.id.item_check_box).isChecked = item.isSelected
    }
}
