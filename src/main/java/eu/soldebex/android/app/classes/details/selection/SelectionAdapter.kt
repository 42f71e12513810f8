/*
 * Binds SelectionModel rows into a single-choice list where a checked row shows its image and an
 * enabled title, and a tap rechecks the rows and reports the tapped one.
 */
package eu.soldebex.android.app.classes.details.selection

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible

class SelectionAdapter(
    private val items: List<SelectionModel>,
    private val onSelected: (SelectionModel) -> Unit
) : BaseQuickAdapter<SelectionModel, BaseViewHolder>(R.layout.item_class_selection, items) {

    override fun convert(helper: BaseViewHolder, item: SelectionModel) {
        val tvTitle = helper.getView<TextView>(R.id.text_view)
        val ivChecked = helper.getView<ImageView>(R.id.image_view)
        tvTitle.text = item.title
        tvTitle.isEnabled = item.isChecked
        ivChecked.visible(item.isChecked)

        helper.itemView.setOnClickListener {
            // Checks every row whose value equals the tapped row's value and unchecks the rest;
            // with values a and b, tapping b leaves a unchecked and b checked. The callback runs
            // before the rows are redrawn.
            items.forEach {
                it.isChecked = it.value == item.value
            }
            onSelected.invoke(item)
            notifyDataSetChanged()
        }
    }

    fun clear() {
        items.forEach {
            it.isChecked = false
        }
        notifyDataSetChanged()
    }
}
