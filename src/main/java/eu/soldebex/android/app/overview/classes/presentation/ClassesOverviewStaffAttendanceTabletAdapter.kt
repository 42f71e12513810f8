/*
 * Fills each attendance row of a staff member with start and end times and a progress bar. The
 * status type on each bound item decides the end-time color and whether the row is drawn live or
 * dimmed.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.overview.classes.model.AttendanceBoundView
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper

class ClassesOverviewStaffAttendanceTabletAdapter(data: List<AttendanceBoundView>) :
    BaseQuickAdapter<AttendanceBoundView, BaseViewHolder>(
        R.layout.attendence_item,
        data
    ) {

    override fun convert(helper: BaseViewHolder?, item: AttendanceBoundView) {
        if (null != helper) {
            val attendanceBound = item.attendanceBound
            helper.setText(R.id.check_in_time, attendanceBound.startTime)
            helper.setText(R.id.expected_check_out_time, attendanceBound.endTime)
            // The empty listener makes the bar clickable, so taps on it are consumed by the bar.
            helper.getView<ProgressBar>(R.id.attendance_employee_progressbar)
                .setOnClickListener { }
            // The end-time color is a color resource chosen by StatusIconHelper for the current
            // status type, resolved against this adapter's context.
            helper.setTextColor(
                R.id.expected_check_out_time,
                ContextCompat.getColor(
                    mContext,
                    StatusIconHelper.getStatusTextColor(item.currentType)
                )
            )
            if (item.currentType == "check_in") {
                helper.setAlpha(R.id.attendance_employee_progressbar, 1f)
                helper.setAlpha(R.id.check_in_time, 1f)
                helper.setAlpha(R.id.expected_check_out_time, 1f)
                // Progress is currentValue out of a maximum of endValue, both cut to Int. For
                // example, 45 of 120 fills three eighths of the bar.
                helper.setProgress(
                    R.id.attendance_employee_progressbar,
                    item.currentValue.toInt(),
                    item.endValue.toInt()
                )
            } else {
                // Any type other than check_in dims the bar and both times to half opacity.
                helper.setAlpha(R.id.attendance_employee_progressbar, 0.5f)
                helper.setAlpha(R.id.check_in_time, 0.5f)
                helper.setAlpha(R.id.expected_check_out_time, 0.5f)
                item.endValue
                // Not checked in: the bar is shown full
                helper.setProgress(
                    R.id.attendance_employee_progressbar,
                    100,
                    100
                )
            }
        }
    }
}
