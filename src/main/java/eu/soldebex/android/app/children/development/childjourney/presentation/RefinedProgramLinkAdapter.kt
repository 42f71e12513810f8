package eu.soldebex.android.app.children.development.childjourney.presentation

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * Assigned links of a refined age band, each with the strength it was refined to, if any.
 */
class RefinedProgramLinkAdapter(links: List<ProgramLinkModelView>) :
    BaseQuickAdapter<ProgramLinkModelView, BaseViewHolder>(R.layout.layout_refined_program_link_item, links) {

    override fun convert(helper: BaseViewHolder, item: ProgramLinkModelView) {
        helper.setText(R.id.link_title_text_view, item.title)
        val strength = item.strength
        val strengthTextView = helper.getView<TextView>(R.id.link_strength_text_view)
        // A blank or "0" strength id means the link was not refined.
        val isRefined = strength != null && strength.id.isNotBlank() && strength.id != "0"
        strengthTextView.visible(isRefined)
        strengthTextView.text = strength?.title.orEmpty()
        strengthTextView.backgroundTintList = getColorStateList(strength?.color)
    }
}
