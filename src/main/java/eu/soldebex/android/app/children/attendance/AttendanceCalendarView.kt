/*
 * Draws a month as a seven-column grid of whole weeks and rebuilds every cell from the current
 * month, the loaded day data, the rules for weekends and week limits, and the range picked so far.
 * Setters only store values. setDaysOfMonth and each day tap redraw, but after setDaysData the
 * caller must call notifyDataChanged. The picked range is not cleared when the month changes.
 */
package eu.soldebex.android.app.children.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.entities.ChildAttendanceTimeFrameModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarDayModel

import java.util.Locale

import org.joda.time.LocalDate
import org.joda.time.Weeks

/**
 * A month of a child's attendance calendar, Monday first. Two taps pick a range of selectable
 * days (not past, not a weekend, within the allowed number of weeks); each day shows the child's
 * attendance hours, or an icon for sick, vacation and closing days.
 */
class AttendanceCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Always the first day of the shown month.
     */
    var currentDate: LocalDate = LocalDate().withDayOfMonth(1)
        private set

    private val weekDaysLayout = LinearLayout(context)
    private val daysAdapter = AttendanceCalendarDaysAdapter(mutableListOf()) { onDayClicked(it.date) }
    /**
     * Keyed by local date. Entries without a date, marked -1, are dropped in setDaysData.
     */
    private var daysData: Map<LocalDate, ChildAttendanceCalendarModel> = emptyMap()
    private var weekEndDays: List<String> = emptyList()
    /**
     * Zero or less means there is no limit on how far ahead days can be picked.
     */
    private var limitedWeeksNumber = 0
    private var startDate: LocalDate? = null
    private var endDate: LocalDate? = null
    private var onMonthChanged: (String) -> Unit = {}
    private var onWeeksChanged: (Int) -> Unit = {}
    private var onDatesSelected: (Long, Long, String, String) -> Unit = { _, _, _, _ -> }

    init {
        orientation = VERTICAL
        addView(weekDaysLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, DAYS_IN_WEEK)
            adapter = daysAdapter
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setWeekDays(weekDays: List<String>) {
        weekDaysLayout.removeAllViews()
        weekDays.forEach { name ->
            weekDaysLayout.addView(TextView(context).apply {
                // Only the first three characters of each name are shown. The grid starts on
                // Monday, so the names should be given in that order.
                text = name.take(3)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.subTitleTextColor))
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setWeekEndDays(weekEndDays: List<String>) {
        // Lowercased so they can be compared with the lowercased weekday names in canSelect.
        this.weekEndDays = weekEndDays.map { it.lowercase() }
    }

    fun setLimitedWeeksNumber(limitedWeeksNumber: Int) {
        this.limitedWeeksNumber = limitedWeeksNumber
    }

    fun setOnMonthChanged(onMonthChanged: (String) -> Unit) {
        this.onMonthChanged = onMonthChanged
    }

    fun setOnWeeksChanged(onWeeksChanged: (Int) -> Unit) {
        this.onWeeksChanged = onWeeksChanged
    }

    fun setOnDatesSelected(onDatesSelected: (Long, Long, String, String) -> Unit) {
        this.onDatesSelected = onDatesSelected
    }

    fun setDaysOfMonth(monthDate: LocalDate) {
        currentDate = monthDate.withDayOfMonth(1)
        // The month title, for example the full month name and year, is reported before the grid
        // is rebuilt.
        onMonthChanged(currentDate.toString("MMMM yyyy"))
        notifyDataChanged()
    }

    fun setDaysData(days: List<ChildAttendanceCalendarModel>) {
        daysData = days.filter { it.dateInMillis != -1L }.associateBy { LocalDate(it.dateInMillis) }
    }

    fun notifyDataChanged() {
        val today = LocalDate()
        // In Joda time, Monday is 1. If the first of the month is a Wednesday (3), the grid starts
        // 2 days earlier, on Monday.
        val firstShown = currentDate.minusDays(currentDate.dayOfWeek - 1)
        // The grid runs on to the Sunday after the month's last day. If that day is a Friday (5),
        // 2 days are added, so the cell count is always a multiple of 7.
        val lastShown = currentDate.dayOfMonth().withMaximumValue().let { it.plusDays(DAYS_IN_WEEK - it.dayOfWeek) }
        val days = generateSequence(firstShown) { it.plusDays(1) }.takeWhile { !it.isAfter(lastShown) }.map { date ->
            val data = daysData[date]
            // A closing day is locked and can never be selected, whatever canSelect says.
            val isLocked = data?.dayInfo == ChildAttendanceCalendarModel.CLOSING_DAY
            CalendarDayModel(
                date = date,
                inCurrentMonth = date.monthOfYear == currentDate.monthOfYear,
                isSelected = isInSelection(date),
                canSelect = canSelect(date, today) && !isLocked,
                isPrevious = date.isBefore(today),
                isLocked = isLocked,
                dayInfoIcon = dayInfoIcon(data?.dayInfo),
                timeFrame = data?.timeFrame ?: ChildAttendanceTimeFrameModel()
            )
        }.toMutableList()
        daysAdapter.setNewData(days)
    }

    /**
     * A weekend is matched by both its local-language and English name. With a limit of 2 weeks,
     * the last selectable day is 13 days after today.
     */
    private fun canSelect(date: LocalDate, today: LocalDate): Boolean =
        date.monthOfYear == currentDate.monthOfYear && !date.isBefore(today) &&
            date.dayOfWeek().getAsText(Locale.getDefault()).lowercase() !in weekEndDays &&
            date.dayOfWeek().getAsText(Locale.ENGLISH).lowercase() !in weekEndDays &&
            (limitedWeeksNumber <= 0 || date.isBefore(today.plusWeeks(limitedWeeksNumber)))

    private fun isInSelection(date: LocalDate): Boolean {
        // With only a start picked, the selection is that single day.
        val start = startDate ?: return false
        val end = endDate ?: start
        return !date.isBefore(start) && !date.isAfter(end)
    }

    private fun dayInfoIcon(dayInfo: String?): Int? = when (dayInfo) {
        ChildAttendanceCalendarModel.SICK -> R.drawable.ic_attendance_day_sick
        ChildAttendanceCalendarModel.VACATION -> R.drawable.ic_attendance_day_vacation
        ChildAttendanceCalendarModel.MISSING_HOLIDAY_FEEDBACK -> R.drawable.ic_attendance_day_missing_reply
        else -> null
    }

    /**
     * The first tap starts a range; a tap on a later day ends it, a tap on an earlier day starts
     * a new one.
     */
    private fun onDayClicked(date: LocalDate) {
        val start = startDate
        if (start == null || endDate != null || date.isBefore(start)) {
            startDate = date
            endDate = null
        } else {
            endDate = date
        }
        val from = startDate ?: date
        val to = endDate ?: from
        // Counts weeks from the Monday of the start's week. A range from a Wednesday to the next
        // week's Tuesday spans 8 days, so weeksBetween gives 1 and the callback gets 2.
        onWeeksChanged(Weeks.weeksBetween(from.minusDays(from.dayOfWeek - 1), to).weeks + 1)
        onDatesSelected(
            from.toDateTimeAtStartOfDay().millis,
            to.toDateTimeAtStartOfDay().millis,
            from.dayOfWeek().asShortText,
            to.dayOfWeek().asShortText
        )
        notifyDataChanged()
    }

    companion object {
        private const val DAYS_IN_WEEK = 7
    }
}
