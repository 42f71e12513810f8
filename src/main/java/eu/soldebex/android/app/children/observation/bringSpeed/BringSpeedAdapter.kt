/*
 * Binds each child development link to a row showing its title and weight, with a nested vertical
 * list of that link's history entries drawn by LinkHistoryAdapter.
 */
package eu.soldebex.android.app.children.observation.bringSpeed

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildDevelopmentLinkModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

class BringSpeedAdapter(data: List<ChildDevelopmentLinkModel>) :
    BaseQuickAdapter<ChildDevelopmentLinkModel, BaseViewHolder>(R.layout.viewholder_bring_speed, data) {

    override fun convert(helper: BaseViewHolder, item: ChildDevelopmentLinkModel) {
        helper.getView<TextView>(R.id.tvChars).text = item.title
        helper.getView<TextView>(R.id.tvCharValue).text = item.weight

        // A new nested adapter is built on every bind, so a recycled row shows the history of the
        // item now bound and not the one it held before.
        val adapter = LinkHistoryAdapter(item.history)

        helper.getView<RecyclerView>(R.id.rvCharDatesStatus).apply {
            layoutManager = verticalLayoutManager()
            this.adapter = adapter
        }
    }
}
