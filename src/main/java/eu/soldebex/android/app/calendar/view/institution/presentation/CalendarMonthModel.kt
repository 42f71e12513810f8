/*
 * One row of the months list: a month's date and whether it is the current month.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import org.joda.time.LocalDate

data class CalendarMonthModel(
    val monthDateTime: LocalDate,
    val isCurrentMonth: Boolean = false
)
