/*
 * Binds menu entries into list rows. Each row shows the entry's title in a fixed grey, is placed
 * by a caller-chosen RelativeLayout rule, and hands its entry to the selection callback when the
 * title is clicked.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MenuItemModel
import eu.soldebex.android.app.R

class ExpandableMenuAdapter(
    menuItems: List<MenuItemModel>,
    val context: Context,
    val onItemSelected: (MenuItemModel) -> Unit,
    val gravity: Int
) : BaseQuickAdapter<MenuItemModel, BaseViewHolder>(R.layout.menu_list_item, menuItems) {

    override fun convert(helper: BaseViewHolder, item: MenuItemModel) {
        val textView = helper.getView<TextView>(R.id.menu_item_title_text_view)

        val params = textView.layoutParams as RelativeLayout.LayoutParams
        // gravity is applied as a RelativeLayout rule verb set to TRUE, so it must be a rule
        // constant such as ALIGN_PARENT_END.
        params.addRule(gravity, RelativeLayout.TRUE)
        textView.layoutParams = params

        textView.setTextColor(ContextCompat.getColor(mContext, R.color.oslo_grey))
        textView.text = item.optionTitle

        textView.setOnClickListener {
            onItemSelected.invoke(item)
        }
    }
}
