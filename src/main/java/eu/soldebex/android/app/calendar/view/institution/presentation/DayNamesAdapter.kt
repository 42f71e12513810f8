/*
 * Shows a list of day-name strings, one day_name_item row per string, using BaseQuickAdapter.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R

class DayNamesAdapter(items: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.day_name_item,
        items
    ) {

    private var isActive = true
    /**
     * Called for each row. It writes the string into the row's name TextView.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.name).text = item
    }

    fun setIsActive(isActive: Boolean) {
        this.isActive = isActive
    }
}
