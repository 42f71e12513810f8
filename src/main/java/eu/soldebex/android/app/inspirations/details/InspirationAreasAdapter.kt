/*
 * Binds each EYOCategory row to a list item whose single text view shows the category's
 * abbreviation and name, coloured by the category's own colour.
 */
package eu.soldebex.android.app.inspirations.details

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EYOCategory
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList

/**
 * The data parameter is passed to the superclass, so the adapter starts with the given rows.
 */
class InspirationAreasAdapter(data: List<EYOCategory>) : BaseQuickAdapter<EYOCategory, BaseViewHolder>(R.layout.layout_inspiration_area_list_item, data.toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: EYOCategory) {
        val areaNameTextView = helper.getView<TextView>(R.id.area_name_text_view)
        // A row reads, for example, "ABC: Name", with the abbreviation first and a colon and space
        // before the name.
        areaNameTextView.text = "${item.abbreviation}: ${item.name}"
        // The text colour comes from the colour state list that the imported extension builds from
        // the item's color value.
        areaNameTextView.setTextColor(getColorStateList(item.color))
    }

}
