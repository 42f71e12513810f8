/*
 * Lists month grids and keeps one selected date and one set of marked days shared by every row.
 * Each bind passes the shared lists to the row's view, draws the row's month and then applies the
 * shared selection.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import org.joda.time.LocalDate

/**
 * One month grid per row; a tapped day is selected across all rows and reported to [onClick].
 */
class CalendarMonthsAdapter(
    items: MutableList<CalendarMonthModel>,
    private val onClick: (LocalDate) -> Unit
) : BaseQuickAdapter<CalendarMonthModel, BaseViewHolder>(R.layout.calendar_month_item, items) {

    /**
     * Starts at today, so today is selected in whichever month contains it.
     */
    private var selectedDate: LocalDate = LocalDate()
    private val eventsDays = mutableListOf<String>()
    private val holidays = mutableListOf<String>()
    private val closingDays = mutableListOf<String>()

    override fun convert(helper: BaseViewHolder, item: CalendarMonthModel) {
        helper.setText(R.id.month_text_view, item.monthDateTime.toString("MMMM yyyy"))
        helper.getView<CalendarMonthView>(R.id.month_view).apply {
            // The views keep these same list objects, so later changes appear on the next redraw.
            setDaysWithDots(eventsDays)
            setHolidays(holidays)
            setClosingDays(closingDays)
            setOnDayClicked { date ->
                selectedDate = date
                // Rebinding every row moves the selection to the new date and clears it from the
                // other months.
                notifyDataSetChanged()
                onClick(date)
            }
            // setDaysOfMonth selects the month's own date, and setSelectedDate then replaces that
            // with the shared selection.
            setDaysOfMonth(item.monthDateTime)
            setSelectedDate(selectedDate)
        }
    }

    /**
     * Adds the marked days of newly loaded months; [clearData] drops the ones marked before.
     */
    fun setCustomDays(events: List<String>, holidays: List<String>, closingDays: List<String>, clearData: Boolean) {
        if (clearData) {
            eventsDays.clear()
            this.holidays.clear()
            this.closingDays.clear()
        }
        eventsDays.addAll(events)
        this.holidays.addAll(holidays)
        this.closingDays.addAll(closingDays)
        notifyDataSetChanged()
    }
}
