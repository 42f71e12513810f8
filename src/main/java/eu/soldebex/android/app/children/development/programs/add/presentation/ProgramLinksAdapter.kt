/*
 * Rows come from the list given to the constructor. convert builds each row from the item's type,
 * selection, examples flag, history and strength, and from the adapter's refinement flag. Taps on
 * link rows go to clickListener, while taps on group and sub-group rows are ignored. The examples
 * label reports the link's id, and the strength label opens a popup built from the strengths held
 * here. Only setRefinementModeEnabled replaces those strengths and the mode, and it then redraws
 * every row.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.ProgramGroupLink
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * The links of an age band or group to choose from; group and sub-group rows are headers. In
 * refinement mode each link also offers the strengths to refine it with and shows its history.
 */
class ProgramLinksAdapter(
    links: MutableList<ProgramGroupLink>,
    editMode: Boolean,
    private val linkRefinementSelectListener: (ProgramGroupLink, EYOStrength) -> Unit,
    private val clickListener: (ProgramGroupLink) -> Unit,
    private val examplesClickListener: (String) -> Unit
) : BaseQuickAdapter<ProgramGroupLink, BaseViewHolder>(R.layout.item_select_program_link, links) {

    /**
     * Starts from editMode, but strengths stays empty until setRefinementModeEnabled is called, so
     * the strength popup has no choices before then.
     */
    private var refinementMode = editMode
    private var strengths = listOf<EYOStrength>()

    init {
        // getItem gives null for a position outside the data, and takeIf drops header rows, so
        // neither reaches clickListener.
        setOnItemClickListener { _, _, position ->
            getItem(position)?.takeIf { it.type == ProgramGroupLink.TYPE.LINK }?.let(clickListener)
        }
    }

    fun setRefinementModeEnabled(enabled: Boolean, strengths: List<EYOStrength>) {
        refinementMode = enabled
        this.strengths = strengths
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ProgramGroupLink) {
        val isLink = item.type == ProgramGroupLink.TYPE.LINK
        helper.setText(R.id.link_title_text_view, item.title)
        helper.getView<TextView>(R.id.link_header_text_view).apply {
            text = item.header
            // A non-link row always shows its header line. A link row shows it only when its
            // header text is non-empty.
            visible(!isLink || item.header.isNotEmpty())
        }
        helper.getView<CheckBox>(R.id.link_check_box).apply {
            visible(isLink)
            isChecked = item.isSelected
        }
        helper.getView<TextView>(R.id.examples_text_view).apply {
            visible(isLink && item.hasExamples)
            // The listener is set even while the label is hidden; it reports the link's own id,
            // not its position.
            setOnClickListener { examplesClickListener(item.id) }
        }
        helper.getView<TextView>(R.id.link_history_text_view).apply {
            visible(isLink && refinementMode && item.history.isNotEmpty())
            // Each history entry becomes a line of the form date, two spaces, strength; a missing
            // date or strength leaves that part blank.
            text = item.history.joinToString("\n") { "${it.date.orEmpty()}  ${it.strength.orEmpty()}" }
        }
        helper.getView<TextView>(R.id.link_strength_text_view).apply {
            visible(isLink && refinementMode)
            // Falls back to the select_strength prompt when the link has no strength or its title
            // is empty.
            text = item.strength?.title?.takeIf { it.isNotEmpty() } ?: mContext.getString(R.string.select_strength)
            setOnClickListener { view ->
                view.showSelectPopUp(strengths.map { it.title }) { _, _, position ->
                    linkRefinementSelectListener(item, strengths[position])
                }
            }
        }
    }
}
