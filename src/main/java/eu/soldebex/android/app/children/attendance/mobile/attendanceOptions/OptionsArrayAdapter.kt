package eu.soldebex.android.app.children.attendance.mobile.attendanceOptions

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.models.AttendanceOptionsModel

/**
 * The attendance options as radio rows. A disabled option shows why it is locked and cannot be
 * picked; a tap on an enabled one reports its id and redraws the selection.
 */
class OptionsArrayAdapter(
    options: List<AttendanceOptionsModel>,
    private val onOptionSelected: (Int) -> Unit
) : BaseQuickAdapter<AttendanceOptionsModel, BaseViewHolder>(R.layout.layout_attendance_option_item, options) {

    override fun convert(helper: BaseViewHolder?, item: AttendanceOptionsModel?) {
        if (helper == null || item == null) return

        helper.setText(R.id.option_radio_button, item.text)
        helper.setChecked(R.id.option_radio_button, item.selected)
        helper.setText(R.id.option_info_text_view, item.infoText.orEmpty())
        helper.setGone(R.id.option_info_text_view, !item.enabled && !item.infoText.isNullOrBlank())
        helper.getView<View>(R.id.option_radio_button).apply {
            isEnabled = item.enabled
            setOnClickListener {
                onOptionSelected(item.id)
                notifyDataSetChanged()
            }
        }
    }
}
