package eu.soldebex.android.app.children.about.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildProfileMenuItem

import eu.soldebex.android.app.R

/**
 * One row per child profile menu entry: icon, name and a count badge. The badge of a withdrawn
 * child is hidden, since nothing is pending for it any more.
 */
class ChildMenuItemsAdapter(
    items: MutableList<ChildProfileMenuItem>,
    private val isWithdrawn: Boolean = false,
    private val onItemClicked: (ChildProfileMenuItem) -> Unit
) : BaseQuickAdapter<ChildProfileMenuItem, BaseViewHolder>(R.layout.layout_child_menu_item, items) {

    override fun convert(helper: BaseViewHolder?, item: ChildProfileMenuItem?) {
        if (helper == null || item == null) return

        helper.setText(R.id.menu_item_name_text_view, item.name)
        helper.setText(R.id.menu_item_count_text_view, item.count.toString())
        helper.setGone(R.id.menu_item_count_text_view, item.count > 0 && !isWithdrawn)
        helper.getView<ImageView>(R.id.menu_item_icon_image_view).apply {
            if (item.hasIcon) setImageResource(item.icon)
        }
        helper.setGone(R.id.menu_item_icon_image_view, item.hasIcon)
        helper.itemView.isActivated = item.isSelected
        helper.itemView.setOnClickListener { onItemClicked(item) }
    }
}
