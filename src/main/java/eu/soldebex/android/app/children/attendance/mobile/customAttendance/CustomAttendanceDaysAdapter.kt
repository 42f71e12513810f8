package eu.soldebex.android.app.children.attendance.mobile.customAttendance

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.models.CustomAttendanceDayModel

/**
 * The weekdays of a custom attendance, each with a check, its start and end times, the hours in
 * between and any time errors. The time views are handed to the screen while binding, so it can
 * decide whether they open a time picker.
 */
class CustomAttendanceDaysAdapter(
    private val useFixedHeight: Boolean,
    items: List<CustomAttendanceDayModel>,
    private val onStartTimeClick: (Int, TextView) -> Unit,
    private val onEndTimeClick: (Int, TextView) -> Unit,
    private val onCheckDayClick: (Int) -> Unit,
    private val onDayClick: (CustomAttendanceDayModel) -> Unit
) : BaseQuickAdapter<CustomAttendanceDayModel, BaseViewHolder>(R.layout.layout_custom_attendance_day_item, items) {

    override fun convert(helper: BaseViewHolder?, item: CustomAttendanceDayModel?) {
        if (helper == null || item == null) return

        val position = helper.adapterPosition - headerLayoutCount
        if (useFixedHeight) {
            helper.itemView.layoutParams.height = mContext.resources.getDimensionPixelSize(R.dimen.custom_attendance_day_height)
        } else {
            helper.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        helper.setText(R.id.day_name_text_view, item.dayName)
        helper.setText(R.id.total_hours_text_view, item.totalHours)
        helper.getView<View>(R.id.check_day_image_view).apply {
            isSelected = item.selected
            setOnClickListener { onCheckDayClick(position); notifyItemChanged(helper.adapterPosition) }
        }
        helper.getView<TextView>(R.id.day_start_time_text_view).apply {
            text = item.fromDateStr
            error = item.fromDateErr
            onStartTimeClick(position, this)
        }
        helper.getView<TextView>(R.id.day_end_time_text_view).apply {
            text = item.toDateStr
            error = item.toDateErr
            onEndTimeClick(position, this)
        }
        helper.itemView.setOnClickListener { onDayClick(item) }
    }
}
