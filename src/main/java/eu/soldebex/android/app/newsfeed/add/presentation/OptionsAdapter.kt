/*
 * Shows a list of strings as rows and passes the string of a tapped row to the onItemClicked
 * callback given at construction.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R

class OptionsAdapter(
    items: List<String>,
    val onItemClicked: (String) -> Unit
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.options_item, items) {
    init {
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { onItemClicked(it) }
        }
    }
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.option_text_view).text = item
    }


}
