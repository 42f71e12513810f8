/*
 * Shows the weeks of the picked range as toggle rows. A tap reports the week number, and the
 * caller keeps track of what is selected.
 */
package eu.soldebex.android.app.children.attendance.mobile.customAttendance

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.models.WeeksAdapterModel

/**
 * The weeks of the range as toggles; a tap reports the week number.
 */
class CustomAttendanceWeeksAdapter(
    items: List<WeeksAdapterModel>,
    private val onItemSelected: (Int) -> Unit
) : BaseQuickAdapter<WeeksAdapterModel, BaseViewHolder>(R.layout.layout_custom_attendance_week_item, items) {

    override fun convert(helper: BaseViewHolder?, item: WeeksAdapterModel?) {
        if (helper == null || item == null) return

        helper.setText(R.id.week_text_view, item.title)
        // The selected look comes from the view's selected state, which the layout's drawables
        // use.
        helper.getView<View>(R.id.week_text_view).isSelected = item.selected
        // Nothing is redrawn here. The caller has to change selected and notify the adapter.
        helper.itemView.setOnClickListener { onItemSelected(item.weekNum) }
    }
}
