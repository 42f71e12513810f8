/*
 * Lists tools with a tick bound from isSelected. A tap on the row or on the tick reports the tool
 * to onToolClicked, and the adapter never changes isSelected itself.
 */
package eu.soldebex.android.app.inspirations.create

import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InspirationsTool

import eu.soldebex.android.app.R

/**
 * Tools with a tick; tapping a row reports the tool so its tick can be flipped.
 */
class InspirationToolSearchAdapter(
    data: MutableList<InspirationsTool>,
    private val onToolClicked: (InspirationsTool) -> Unit
) : BaseQuickAdapter<InspirationsTool, BaseViewHolder>(R.layout.item_inspiration_tool, data) {

    init {
        setOnItemClickListener { _, _, position -> getItem(position)?.let { onToolClicked(it) } }
    }

    override fun convert(helper: BaseViewHolder, item: InspirationsTool) {
        helper.setText(R.id.tool_name_text_view, item.name)
        helper.getView<AppCompatCheckBox>(R.id.tool_check_box).apply {
            isChecked = item.isSelected
            // The tick has its own click listener, because a check box takes its taps instead of
            // passing them on to the row.
            setOnClickListener { onToolClicked(item) }
        }
    }
}
