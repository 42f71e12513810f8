/*
 * Binds one row per program link, showing the link title, a mark that appears only in HDLH mode,
 * and an optional strength label whose text colour comes from the strength's colour. Every row
 * shows the same ageBandText, which is passed once for the whole list.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.visible

class ProgramLinksAdapter(programLinks: List<ProgramLinkModelView>,
                          private val ageBandText: String,
                          private var showAgeBand: Boolean = true,
                          private var isHdlh: Boolean = false) :
        BaseQuickAdapter<ProgramLinkModelView, BaseViewHolder>(R.layout.layout_child_journey_link_item,
                programLinks) {

    /**
     * The age band label shows only when ageBandText is non-empty and showAgeBand is true, so an
     * empty string hides it on every row.
     */
    override fun convert(helper: BaseViewHolder, item: ProgramLinkModelView) {
        val ageBandTextView = helper.getView<TextView>(R.id.age_band_text_view)
        ageBandTextView.text = ageBandText
        visible(ageBandTextView, ageBandText.isNotEmpty() && showAgeBand)
        helper.getView<TextView>(R.id.link_description).text = item.title
        val markImageView = helper.getView<View>(R.id.mark_image_view)
        visible(markImageView, isHdlh)
        val strength = item.strength
        // A strength id that is blank or "0" means no strength is shown. The view is set back
        // to hidden in that case, so a recycled row does not keep a previous row's strength.
        if (strength != null && strength.id.isNotBlank() && strength.id != "0") {
            helper.getView<TextView>(R.id.link_strength_text_view).visibility = View.VISIBLE
            // A null strength title is shown as an empty label instead of failing.
            helper.getView<TextView>(R.id.link_strength_text_view).text = strength.title ?: ""
            helper.getView<TextView>(R.id.link_strength_text_view)
                    .setTextColor(getColorStateList(strength.color))
        } else {
            visible(helper.getView<TextView>(R.id.link_strength_text_view), false)
        }
    }
}
