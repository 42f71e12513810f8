/*
 * Builds a Monday-first month grid from two seven-column lists, with weekday names above and day
 * cells below. State is held in the current date, the selected date and the lists of marked days.
 * The setters only store values, and notifyDataChanged rebuilds every cell from that state. Marked
 * days therefore need to be set before setDaysOfMonth or setSelectedDate, since those two redraw.
 * A tap on a day of the shown month selects it, redraws and reports the day through onDayClicked.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

/**
 * A month grid, Monday first, with dots on days that have events and coloured days for holidays
 * and closing days. Those days are given as "yyyy-MM-dd" strings.
 */
class CalendarMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var currentDate: LocalDate = LocalDate()
    private var selectedDate: LocalDate? = currentDate
    private var daysWithDots: List<String> = emptyList()
    private var holidays: List<String> = emptyList()
    private var closingDays: List<String> = emptyList()
    private var onMonthChanged: (String) -> Unit = {}
    private var onDayClicked: (LocalDate) -> Unit = {}
    /**
     * Both callbacks of the days adapter lead to selectDay.
     */
    private val daysAdapter = CalendarDaysAdapter(mutableListOf(), { selectDay(it) }, { selectDay(it) })

    init {
        orientation = VERTICAL
        // Weekday names start from this week's Monday and run for seven days, in the default
        // locale's short form.
        val monday = LocalDate().withDayOfWeek(DateTimeConstants.MONDAY)
        val dayNames = (0 until DAYS_IN_WEEK).map { monday.plusDays(it).dayOfWeek().asShortText }
        addView(grid(DayNamesAdapter(dayNames.toMutableList())))
        addView(grid(daysAdapter))
    }

    fun getCurrentDate(): LocalDate = currentDate

    fun setOnMonthChanged(onMonthChanged: (String) -> Unit) {
        this.onMonthChanged = onMonthChanged
    }

    fun setOnDayClicked(onDayClicked: (LocalDate) -> Unit) {
        this.onDayClicked = onDayClicked
    }

    fun setDaysWithDots(days: List<String>) {
        daysWithDots = days
    }

    fun setHolidays(days: List<String>) {
        holidays = days
    }

    fun setClosingDays(days: List<String>) {
        closingDays = days
    }

    /**
     * Shows the month of [monthDate] with that day selected.
     */
    fun setDaysOfMonth(monthDate: LocalDate) {
        currentDate = monthDate
        selectedDate = monthDate
        // The label passed on uses the pattern MMMM yyyy, a full month name followed by the year.
        onMonthChanged(monthDate.toString("MMMM yyyy"))
        notifyDataChanged()
    }

    fun setSelectedDate(date: LocalDate?) {
        selectedDate = date
        notifyDataChanged()
    }

    fun notifyDataChanged() {
        // The grid is padded to whole weeks using Joda's numbering, where Monday is 1 and Sunday
        // is 7. A month starting on a Wednesday (3) begins two days earlier, on Monday. A month
        // ending on a Friday (5) runs two more days, to Sunday. So the number of cells is always a
        // multiple of seven.
        val firstOfMonth = currentDate.withDayOfMonth(1)
        val lastOfMonth = currentDate.dayOfMonth().withMaximumValue()
        val firstShown = firstOfMonth.minusDays(firstOfMonth.dayOfWeek - 1)
        val lastShown = lastOfMonth.plusDays(DAYS_IN_WEEK - lastOfMonth.dayOfWeek)
        val today = LocalDate()
        val days = generateSequence(firstShown) { it.plusDays(1) }.takeWhile { !it.isAfter(lastShown) }.map { date ->
            val key = date.toString()
            val isSelected = date == selectedDate
            CalendarDayModel(
                date = date,
                inCurrentMonth = date.monthOfYear == currentDate.monthOfYear,
                isSelected = isSelected,
                isPrevious = date.isBefore(today),
                hasEvents = key in daysWithDots,
                backgroundResID = when {
                    // The selected day keeps the plain background even over closing days and
                    // holidays, and a closing day takes precedence over a holiday.
                    isSelected -> R.drawable.bg_calendar_day
                    key in closingDays -> R.drawable.bg_calendar_closing_day
                    key in holidays -> R.drawable.bg_calendar_holiday
                    else -> R.drawable.bg_calendar_day
                },
                textColor = when {
                    // Selected text is white; otherwise, today gets the accent colour.
                    isSelected -> R.color.white
                    date == today -> R.color.dodger_blue
                    else -> R.color.primaryTextColorDark
                }
            )
        }.toMutableList()
        daysAdapter.setNewData(days)
    }

    private fun selectDay(day: CalendarDayModel) {
        // Days from the neighbouring months, shown only to fill out the weeks, cannot be selected.
        if (!day.inCurrentMonth) return
        currentDate = day.date
        selectedDate = day.date
        notifyDataChanged()
        onDayClicked(day.date)
    }

    private fun grid(gridAdapter: RecyclerView.Adapter<*>) = RecyclerView(context).apply {
        layoutManager = GridLayoutManager(context, DAYS_IN_WEEK)
        adapter = gridAdapter
        isNestedScrollingEnabled = false
    }

    companion object {
        private const val DAYS_IN_WEEK = 7
    }
}
