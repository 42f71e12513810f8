package eu.soldebex.android.app.children.development.programs.add.presentation

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EYOStrength
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList

/**
 * The strengths an age band can be given. A tap selects the strength, a second tap on it clears
 * the choice; the selected one is shown filled with its colour.
 */
class StrengthsAdapter(
    strengths: MutableList<EYOStrength>,
    private val onStrengthSelected: (EYOStrength) -> Unit
) : BaseQuickAdapter<EYOStrength, BaseViewHolder>(R.layout.item_eyo_strength, strengths) {

    /** The strength of the age band on screen; the screen sets it each time it shows an age band. */
    var selectedStrengthId = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { strength ->
                selectedStrengthId = if (strength.id == selectedStrengthId) "" else strength.id
                onStrengthSelected(strength)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: EYOStrength) {
        val titleTextView = helper.getView<TextView>(R.id.strength_title_text_view)
        titleTextView.text = item.title
        val isSelected = item.id == selectedStrengthId
        titleTextView.isSelected = isSelected
        titleTextView.backgroundTintList = if (isSelected) getColorStateList(item.color) else null
    }
}
