/*
 * Binds each HolidayDayView into a read-only row showing its display date, its from–to time range
 * and its comment, all formatted through the injected DateFormatter.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayDayView

class HolidayAttendanceDaysViewModeAdapter(data: List<HolidayDayView>, val dateFormatter: DateFormatter) : BaseQuickAdapter<HolidayDayView, BaseViewHolder>(R.layout.item_holiday_child_attendance_view_mode, data) {

    override fun convert(viewHolder: BaseViewHolder, holidayDay: HolidayDayView) {

        viewHolder.getView<TextView>(R.id.attending_date_tv).text = dateFormatter.formatDisplayDate(holidayDay.date)
        // Both ends are formatted separately and joined with a spaced hyphen into one range; no
        // placeholder is used here, so every time value goes to the formatter as is.
        viewHolder.getView<TextView>(R.id.attending_time_tv).text = dateFormatter.formatTimeInInstituteTime(holidayDay.fromTime) + " - " + dateFormatter.formatTimeInInstituteTime(holidayDay.toTime)
        viewHolder.getView<TextView>(R.id.comment_description).text = holidayDay.comment

    }
}
