/*
 * Lists a child's holidays. Each row shows the start date, the end date and a day-count line, and
 * row taps are forwarded to a callback that the caller supplies.
 */
package eu.soldebex.android.app.children.leaves.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayView

class ChildHolidaysAdapter(data: List<HolidayView>, var onHolidayClicked: (HolidayView) -> Unit) :
        BaseQuickAdapter<HolidayView, BaseViewHolder>(R.layout.layout_child_holiday_list_item, data) {

    init {
        // onHolidayClicked is read when the tap happens, so reassigning the var later changes what
        // taps do. If getItem yields null, the callback is skipped.
        setOnItemClickListener { _, _, index ->
            val item = getItem(index)
            if (item != null) {
                onHolidayClicked.invoke(item)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: HolidayView?) {
        if (helper != null && item != null) {
            helper.setText(R.id.holiday_start_date_text_view, item.startDateDisplay)
            helper.setText(R.id.holiday_end_date_text_view, item.endDateDisplay)
            helper.setText(R.id.days_count_text_view, getDaysText(item))
        }
    }

    private fun getDaysText(holiday: HolidayView): String {
        // For daysCount 5 and title Easter, the text is "(5 " followed by the days string and then
        // ") Easter".
        return "(${holiday.daysCount} ${mContext.getString(R.string.days)}) ${holiday.title}"
    }
}
