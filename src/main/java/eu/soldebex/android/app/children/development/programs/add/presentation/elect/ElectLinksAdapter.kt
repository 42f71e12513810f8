/*
 * Rows come from the list given to the constructor, and convert sets each row from its type,
 * header, selection, history and strength, and from the refinement flag. Only LINK rows pass taps
 * to clickListener. The strength label opens a popup from the strengths held here, which only
 * setRefinementModeEnabled replaces, redrawing every row.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation.elect

import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EYOStrength
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * The flat list of an ELECT age band: group and sub-group rows are headers, link rows can be
 * chosen. In refinement mode each link also offers the strengths to refine it with and shows its
 * history.
 */
class ElectLinksAdapter(
    links: MutableList<ProgramLinkModelView>,
    editMode: Boolean,
    private val linkRefinementSelectListener: (ProgramLinkModelView, EYOStrength) -> Unit,
    private val clickListener: (ProgramLinkModelView) -> Unit
) : BaseQuickAdapter<ProgramLinkModelView, BaseViewHolder>(R.layout.item_select_program_link, links) {

    /**
     * Starts from editMode, but the popup has no choices until setRefinementModeEnabled supplies
     * strengths.
     */
    private var refinementMode = editMode
    private var strengths = listOf<EYOStrength>()

    init {
        // A null item from an out-of-range position and any group or sub-group row are both
        // dropped.
        setOnItemClickListener { _, _, position ->
            getItem(position)?.takeIf { it.type == ProgramLinkModelView.TYPE.LINK }?.let(clickListener)
        }
    }

    fun setRefinementModeEnabled(enabled: Boolean, strengths: List<EYOStrength>) {
        refinementMode = enabled
        this.strengths = strengths
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ProgramLinkModelView) {
        val isLink = item.type == ProgramLinkModelView.TYPE.LINK
        helper.setText(R.id.link_title_text_view, item.title)
        helper.getView<TextView>(R.id.link_header_text_view).apply {
            text = item.header
            // The header line is shown on any row type, but only when its text is non-empty.
            visible(item.header.isNotEmpty())
        }
        helper.getView<CheckBox>(R.id.link_check_box).apply {
            visible(isLink)
            isChecked = item.isSelected
        }
        // Examples are never offered in this list.
        helper.getView<TextView>(R.id.examples_text_view).visible(false)
        helper.getView<TextView>(R.id.link_history_text_view).apply {
            visible(isLink && refinementMode && item.history.isNotEmpty())
            // Each history entry becomes a line of the form date, two spaces, strength; a missing
            // part is left blank.
            text = item.history.joinToString("\n") { "${it.date.orEmpty()}  ${it.strength.orEmpty()}" }
        }
        helper.getView<TextView>(R.id.link_strength_text_view).apply {
            visible(isLink && refinementMode)
            // Falls back to the select_strength prompt when there is no strength or its title is
            // empty.
            text = item.strength?.title?.takeIf { it.isNotEmpty() } ?: mContext.getString(R.string.select_strength)
            setOnClickListener { view ->
                view.showSelectPopUp(strengths.map { it.title }) { _, _, position ->
                    linkRefinementSelectListener(item, strengths[position])
                }
            }
        }
    }
}
