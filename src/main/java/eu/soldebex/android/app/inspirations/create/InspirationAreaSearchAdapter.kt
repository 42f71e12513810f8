/*
 * Shows each area as its abbreviation, a colon and its name in the area's colour, and passes a
 * tapped area to the listener set through setOnItemClick.
 */
package eu.soldebex.android.app.inspirations.create

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList

/**
 * The areas matching a search; a tap picks one.
 */
class InspirationAreaSearchAdapter(data: MutableList<EYOCategory>) :
    BaseQuickAdapter<EYOCategory, BaseViewHolder>(R.layout.layout_inspiration_area_list_item, data) {

    private var onItemClick: (EYOCategory) -> Unit = {}

    init {
        // Registered once at construction, this calls whichever listener is current and skips a
        // position that has no item.
        setOnItemClickListener { _, _, position -> getItem(position)?.let { onItemClick(it) } }
    }

    fun setOnItemClick(listener: (EYOCategory) -> Unit) {
        onItemClick = listener
    }

    override fun convert(helper: BaseViewHolder, item: EYOCategory) {
        helper.getView<TextView>(R.id.area_name_text_view).apply {
            text = "${item.abbreviation}: ${item.name}"
            setTextColor(getColorStateList(item.color))
        }
    }
}
