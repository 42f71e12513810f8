/*
 * Renders Observation records as RecyclerView rows, and each row holds its own nested list of
 * statuses.
 */
package eu.soldebex.android.app.children.observation.manage.presentation

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Observation

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

/**
 * One row per observation record: child, observer, text, linked areas and status history. The
 * children link shows only for group observations.
 */
class ManageObservationsAdapter : BaseQuickAdapter<Observation, BaseViewHolder>(R.layout.item_manage_observation, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: Observation) {
        helper.setText(R.id.child_name_text_view, item.childName)
            .setText(R.id.observer_name_text_view, item.observerName)
            .setText(R.id.body_text_view, HtmlCompat.fromHtml(item.body, HtmlCompat.FROM_HTML_MODE_COMPACT).trim())
            .setGone(R.id.children_text_view, item.observationType == Observation.ObservationType.GROUP_OBSERVATION)
            .addOnClickListener(R.id.children_text_view)
        helper.getView<CategoriesFlowWidget>(R.id.categories_widget).update(item.categories)
        // Each bind sets a new layout manager and a StatusesAdapter over a copy of the item's
        // statuses, so a recycled row never shows the previous observation's list.
        helper.getView<RecyclerView>(R.id.statuses_recycler_view).apply {
            layoutManager = mContext.verticalLayoutManager()
            adapter = StatusesAdapter(item.statuses.toMutableList())
        }
    }
}
