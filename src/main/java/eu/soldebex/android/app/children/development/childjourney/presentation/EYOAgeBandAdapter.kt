/*
 * Fills a RecyclerView list with age bands. Each band shows an optional remove icon, an age band
 * label, a strength title tinted with the strength colour, and a nested vertical list of its
 * assigned links. The remove icon reports the band's id through onAgeBandRemoveClicked. The
 * label's visibility follows showAgeBand. The links are handled by a ProgramLinksAdapter that gets
 * the band's own text and the same showAgeBand flag.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.clicks
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.AgeBandModelView
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible

class EYOAgeBandAdapter(ageBands: List<AgeBandModelView>,
                        private val canRemoveAgeBand: Boolean,
                        private val onAgeBandRemoveClicked: (String) -> Unit,
                        private var showAgeBand: Boolean = true) :
        BaseQuickAdapter<AgeBandModelView, BaseViewHolder>(R.layout.layout_child_journey_age_band_item,
                ageBands) {

    override fun convert(helper: BaseViewHolder, item: AgeBandModelView) {
        if (!canRemoveAgeBand) {
            helper.getView<ImageView>(R.id.remove_image_view).visibility = View.GONE
        } else if (canRemoveAgeBand) {
            helper.getView<ImageView>(R.id.remove_image_view).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.remove_image_view)
                .clicks()
                .subscribe {
                    // Unlike the group adapter, this passes the band's id rather than its display
                    // text.
                    onAgeBandRemoveClicked(item.id)
                }

        }
        helper.getView<TextView>(R.id.age_band_text_view).visible(showAgeBand)
        helper.getView<TextView>(R.id.age_band_text_view).text = "${item.min} - ${item.max}"
        // This replaces the "min - max" text set just above. For example, min 0 and max 11 would
        // first give "0 - 11", but the view ends up showing item.text.
        helper.getView<TextView>(R.id.age_band_text_view).text = item.text
        // The strength chip is hidden when its title is empty, so bands without a strength show no
        // empty tinted chip.
        helper.getView<TextView>(R.id.title_text_view).visible(item
            .strength
            .title
            .isNotEmpty())
        helper.getView<TextView>(R.id.title_text_view).text = item.strength.title
        helper.getView<TextView>(R.id.title_text_view).backgroundTintList =
            item.strength.color.getColorStateList()

        val recyclerView = helper.getView<RecyclerView>(R.id.links_recycler_view)
        // Passing item.text lets each link row show the band it belongs to, while showAgeBand
        // still controls whether that label is visible.
        val ageBandLinksAdapter = ProgramLinksAdapter(item.assignedLinks,
            ageBandText = item.text, showAgeBand = showAgeBand)
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        recyclerView.adapter = ageBandLinksAdapter
        recyclerView.isNestedScrollingEnabled = false
    }
}
