/*
 * Renders each tool as a chip with its name, plus a remove icon that passes that tool back through
 * onRemoveClicked when tapped.
 */
package eu.soldebex.android.app.inspirations.create

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InspirationsTool

import eu.soldebex.android.app.R

/**
 * The tools an inspiration needs, as chips; with onRemoveClicked set they can be removed.
 */
class SelectedToolsAdapter(
    data: MutableList<InspirationsTool>,
    private val onRemoveClicked: ((InspirationsTool) -> Unit)?,
    private val canRemove: Boolean = true
) : BaseQuickAdapter<InspirationsTool, BaseViewHolder>(R.layout.item_selected_tool, data) {

    override fun convert(helper: BaseViewHolder, item: InspirationsTool) {
        helper.setText(R.id.tool_name_text_view, item.name)
        // The icon's visibility needs both flags: canRemove alone is not enough when no handler
        // was given.
        helper.setGone(R.id.remove_image_view, canRemove && onRemoveClicked != null)
        // With no handler the safe call makes a tap do nothing; the listener captures the item of
        // this bind and is replaced on rebind.
        helper.getView<android.view.View>(R.id.remove_image_view).setOnClickListener { onRemoveClicked?.invoke(item) }
    }
}
