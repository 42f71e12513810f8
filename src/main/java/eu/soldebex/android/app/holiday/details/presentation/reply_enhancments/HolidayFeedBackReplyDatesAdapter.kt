/*
 * Binds one month grid per row. The title comes from the month's first day flagged inCurrentMonth,
 * formatted "MMMM yyyy", and stays empty when no day has the flag. The days show in a seven-column
 * HolidayCalendarDaysAdapter grid. Tapping a day flips isSelected on that day object, redraws the
 * grid and reports the change through onDaySelected or onDayUnselected.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayFeedBackDayModelView
import eu.soldebex.android.app.entities.HolidayFeedbackMonthModelView
import eu.soldebex.android.app.holiday.common.HolidayCalendarDaysAdapter
import org.joda.time.LocalDate

/**
 * One month grid per row of a child's holiday reply; tapping a selectable day toggles it. Days
 * outside the holiday and closing days come disabled in the months.
 */
class HolidayFeedBackReplyDatesAdapter(
    months: List<HolidayFeedbackMonthModelView>,
    closingDays: List<HolidayFeedBackDayModelView>,
    holidayStartDate: LocalDate,
    holidayEndDate: LocalDate,
    private val onDaySelected: () -> Unit,
    private val onDayUnselected: () -> Unit
) : BaseQuickAdapter<HolidayFeedbackMonthModelView, BaseViewHolder>(R.layout.item_holiday_feedback_month, months) {

    override fun convert(helper: BaseViewHolder, item: HolidayFeedbackMonthModelView) {
        // Days not flagged inCurrentMonth are skipped, so they never name the month.
        val monthDate = item.days.firstOrNull { it.inCurrentMonth }?.dayDate
        helper.setText(R.id.month_name_tv, monthDate?.toString("MMMM yyyy").orEmpty())
        helper.getView<RecyclerView>(R.id.days_rv).apply {
            layoutManager = GridLayoutManager(context, DAYS_IN_WEEK)
            // Nested scrolling is off, so the grid scrolls with the outer list instead of on its
            // own.
            isNestedScrollingEnabled = false
            adapter = HolidayCalendarDaysAdapter(item.days) { day ->
                day.isSelected = !day.isSelected
                // Redraws every day in this month's grid, not just the tapped one.
                adapter?.notifyDataSetChanged()
                // Only the direction is reported; the callbacks get no day, so counting selected
                // days is left to the caller.
                if (day.isSelected) onDaySelected() else onDayUnselected()
            }
        }
    }

    companion object {
        private const val DAYS_IN_WEEK = 7
    }
}
