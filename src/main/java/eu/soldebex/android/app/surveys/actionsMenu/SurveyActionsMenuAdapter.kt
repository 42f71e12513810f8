/*
 * Lists ActionMenuItem rows, each showing its title with the icon at the start, and forwards a tap
 * on a row to onSelected with that row's item.
 */
package eu.soldebex.android.app.surveys.actionsMenu

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R

class SurveyActionsMenuAdapter(
    private val items: List<ActionMenuItem>,
    private val onSelected: (actionMenuItem: ActionMenuItem) -> Unit
) : BaseQuickAdapter<ActionMenuItem, BaseViewHolder>(R.layout.item_survey_actions_menu, items) {

    override fun convert(helper: BaseViewHolder, item: ActionMenuItem) {
        val textView = helper.getView<TextView>(R.id.titleTextView)
        textView.text = item.title
        // The icon is placed on the left side, and the zeros mean no drawable on the other three
        // sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.icon,0,0,0)
        // The listener covers the whole row and is replaced on each bind, so it always captures
        // the currently bound item.
        helper.itemView.setOnClickListener { onSelected(item) }
    }
}
