/*
 * Binds each picked area as a chip coloured by the area. Tapping the abbreviation reports the full
 * name, and tapping the remove icon reports the area itself, leaving removal to the caller.
 */
package eu.soldebex.android.app.inspirations.create

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList

/**
 * The picked areas as removable chips showing their abbreviation; tapping a chip reports the
 * area's full name.
 */
class SelectedAreasAdapter(
    data: MutableList<EYOCategory>,
    private val onRemoveClicked: (EYOCategory) -> Unit,
    private val onNameClicked: (String) -> Unit
) : BaseQuickAdapter<EYOCategory, BaseViewHolder>(R.layout.item_selected_area, data) {

    override fun convert(helper: BaseViewHolder, item: EYOCategory) {
        helper.getView<TextView>(R.id.area_abbreviation_text_view).apply {
            text = item.abbreviation
            setTextColor(getColorStateList(item.color))
            // Listeners are set on every bind, so a recycled row always reports the area it
            // currently shows.
            setOnClickListener { onNameClicked(item.name) }
        }
        helper.getView<android.view.View>(R.id.remove_image_view).setOnClickListener { onRemoveClicked(item) }
    }
}
