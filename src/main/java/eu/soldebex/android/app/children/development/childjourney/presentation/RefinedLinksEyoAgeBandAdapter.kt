/*
 * Binds age band rows for refined links. Each row shows the band's text and an optional strength
 * badge whose background is tinted with the strength's colour. Each row also has a nested vertical
 * list of the band's assignedLinks, rendered by RefinedProgramLinkAdapter.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.AgeBandModelView
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

class RefinedLinksEyoAgeBandAdapter(ageBands: List<AgeBandModelView>):
    BaseQuickAdapter<AgeBandModelView,
    BaseViewHolder>(R.layout.layout_refined_child_journey_age_band_item, ageBands) {

    /**
     * Both parameters are nullable here, and a null holder or item leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: AgeBandModelView?) {
        if (helper != null && item != null) {
            val ageBandTextView = helper.getView<TextView>(R.id.age_band_text_view)
            ageBandTextView.text = item.text
            val programLinksRecyclerView = helper.getView<RecyclerView>(R.id.program_links_recycler_view)
            // A blank or "0" strength id hides the strength badge, so a recycled row never
            // shows an earlier band's strength.
            if (item.strength.id.isNotBlank() && item.strength.id != "0") {
                helper.getView<TextView>(R.id.age_band_strength_text_view).visibility = View.VISIBLE
                // Unlike the program link rows, the strength title is assigned without a null
                // fallback, and the colour tints the badge background rather than the text.
                helper.getView<TextView>(R.id.age_band_strength_text_view).text = item.strength.title
                helper.getView<TextView>(R.id.age_band_strength_text_view)
                        .backgroundTintList = getColorStateList(item.strength.color)
            } else {
                helper.getView<TextView>(R.id.age_band_strength_text_view).visibility = View.GONE
            }
            // A new inner adapter and layout manager are created on every bind, so a recycled row
            // always lists the current band's assigned links and never an earlier band's.
            val assignedLinksAdapter = RefinedProgramLinkAdapter(item.assignedLinks)
            programLinksRecyclerView.layoutManager = programLinksRecyclerView.verticalLayoutManager()
            programLinksRecyclerView.adapter = assignedLinksAdapter
        }
    }
}
