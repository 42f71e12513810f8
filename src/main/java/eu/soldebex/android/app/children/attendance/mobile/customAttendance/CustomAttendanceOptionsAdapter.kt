/*
 * Shows the ways of picking weeks as radio rows. It only reports a tapped option's id, so the
 * caller must update the selected flags and redraw.
 */
package eu.soldebex.android.app.children.attendance.mobile.customAttendance

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.models.CustomAttendanceOptions

/**
 * The week picking options as radio rows; a tap reports the option id.
 */
class CustomAttendanceOptionsAdapter(
    items: List<CustomAttendanceOptions>,
    private val onItemSelected: (Int) -> Unit
) : BaseQuickAdapter<CustomAttendanceOptions, BaseViewHolder>(R.layout.layout_custom_attendance_option_item, items) {

    override fun convert(helper: BaseViewHolder?, item: CustomAttendanceOptions?) {
        if (helper == null || item == null) return

        helper.setText(R.id.option_radio_button, item.text)
        helper.setChecked(R.id.option_radio_button, item.selected)
        // The listener neither changes selected nor refreshes the list, so the check shown stays
        // as it is until the data is updated.
        helper.getView<View>(R.id.option_radio_button).setOnClickListener { onItemSelected(item.id) }
    }
}
