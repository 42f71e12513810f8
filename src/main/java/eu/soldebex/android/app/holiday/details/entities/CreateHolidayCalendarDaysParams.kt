/*
 * Input for a use case that builds a holiday's calendar days. It bundles the holiday, its days,
 * the opening-hour weekdays and the one-day-vacation flag.
 */
package eu.soldebex.android.app.holiday.details.entities

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.OpeningHourDayModel
import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayView

data class CreateHolidayCalendarDaysParams(
    val holidayView: HolidayView,
    val holidayDays: List<HolidayDayView>,
    val weekDays: List<OpeningHourDayModel>,
    val isOneDayVacation: Boolean
) : Params
