/*
 * Binds ListsOptionsModel entries to rows of R.layout.layout_item_lists_option, each with its name
 * and an optional icon. A tapped row is reported by its optionID rather than by its position.
 */
package eu.soldebex.android.app.lists.presentation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ListsOptionsModel

class ListsOptionsAdapter(
        data: MutableList<ListsOptionsModel>,
        val onOptionsClicked: (Int) -> Unit
) :
        BaseQuickAdapter<ListsOptionsModel, BaseViewHolder>(
                R.layout.layout_item_lists_option,
                data
        ) {

    init {
        // Taps on positions without an item are ignored.
        setOnItemClickListener { adapter, view, position ->
            getItem(position)?.let { onOptionsClicked.invoke(it.optionID) }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ListsOptionsModel) {
        val optionTextView: TextView = helper.getView(R.id.option_text_view)
        val optionImageView: ImageView = helper.getView(R.id.option_image_view)

        optionTextView.text = item.optionName

        // An icon id of -1 means no icon. setImageResource is then skipped, and the view keeps
        // whatever image it already shows.
        if (item.optionIconResID != -1)
            optionImageView.setImageResource(item.optionIconResID)
    }
}
