/*
 * Binds each history entry of a development link to a row with its date and strength texts;
 * BringSpeedAdapter creates one of these for every link row.
 */
package eu.soldebex.android.app.children.observation.bringSpeed

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ProgramLinkHistory

import eu.soldebex.android.app.R

class LinkHistoryAdapter(data: List<ProgramLinkHistory>) :
    BaseQuickAdapter<ProgramLinkHistory, BaseViewHolder>(R.layout.viewholder_link_history_item, data) {

    override fun convert(helper: BaseViewHolder, item: ProgramLinkHistory) {
        // A null date or strength skips writing to that TextView rather than setting null text.
        if (item.date != null) helper.getView<TextView>(R.id.tvCharDates).text = item.date
        if (item.strength != null) helper.getView<TextView>(R.id.tvStatus).text =
            item.strength
    }
}
