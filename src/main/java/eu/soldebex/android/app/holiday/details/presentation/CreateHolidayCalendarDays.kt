/*
 * Prepares each child of a holiday view for calendar display by building its row of day cells and
 * its list of attended day times. Seven weekday labels are built once. For every child, the
 * requested holiday days are then copied, merged with that child's week data in buildDaySettings,
 * and appended after the labels. Days that stay enabled and open also yield a DayTimeModelView,
 * and summary flags and counts are written onto the child. The children are changed in place and
 * the same holiday view is emitted through Single.just.
 */
package eu.soldebex.android.app.holiday.details.presentation

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayChildModelView
import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.details.entities.CreateHolidayCalendarDaysParams
import eu.soldebex.android.app.holiday.details.entities.DayTimeModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

import java.util.Calendar

class CreateHolidayCalendarDays(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val dateFormatter: DateFormatter,
        private val stringProvider: IStringProvider
) : BaseSingleUseCase<HolidayView, CreateHolidayCalendarDaysParams>(threadExecutor, postThreadExecutor) {

    /**
     * params and its holidayView must be non-null. If either is null the child step is skipped and
     * the final !! throws.
     */
    override fun buildUseCaseSingle(params: CreateHolidayCalendarDaysParams?): Single<HolidayView> {
        val holidayView = params?.holidayView
        // Header row of weekday labels (type 0), ordered by the configured first day of the week
        val daysList = mutableListOf<HolidayDayView>()
        // Any week start other than Calendar.MONDAY, Sunday included, gets the Sunday-first order.
        if (dateFormatter.weekStart == Calendar.MONDAY) {
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.mo)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.tu)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.we)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.th)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.fr)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.sa)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.su)).type(HolidayDayView.DAY_LABEL).build())
        } else {
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.su)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.mo)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.tu)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.we)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.th)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.fr)).type(HolidayDayView.DAY_LABEL).build())
            daysList.add(HolidayDayView.Builder().dayName(stringProvider.getString(R.string.sa)).type(HolidayDayView.DAY_LABEL).build())
        }

        // Each child is updated in place through the inner apply, so the emitted holiday view
        // carries the changes.
        holidayView?.children?.apply {
            map {
                val holidayTimes = mutableListOf<DayTimeModelView>()
                val daysClone = mutableListOf<HolidayDayView>()
                // The seven label objects are added by reference to every child's list, while the
                // day cells after them are new objects per child.
                daysClone.addAll(daysList)
                var anyDaysUnselected = false
                params!!.holidayDays.forEach { day ->
                    val cloneHolidayDay = HolidayDayView.Builder().build()
                    cloneHolidayDay.copy(day)
                    val currentHolidayDayToCheck = buildDaySettings(it, cloneHolidayDay, params.weekDays)
                    daysClone.add(currentHolidayDayToCheck)
                    //check if any of the days added are not selected
                    if (!currentHolidayDayToCheck.enabled && currentHolidayDayToCheck.type == HolidayDayView.DAY_VALUE) {
                        anyDaysUnselected = true
                    }

                    // Only enabled cells that are not closed produce a time entry, and a zero or
                    // negative from or to falls back to the child's own value. For example, a cell
                    // left with fromTime -1 because its weekday had no opening-hours entry is
                    // listed with it.from.
                    if (currentHolidayDayToCheck.enabled && !currentHolidayDayToCheck.closed) {
                        holidayTimes.add(DayTimeModelView(currentHolidayDayToCheck.id,
                                currentHolidayDayToCheck.dayNumber.toInt(),
                                currentHolidayDayToCheck.dayName,
                                dateFormatter.formatToWeekDate(currentHolidayDayToCheck.date),
                                if (currentHolidayDayToCheck.fromTime <= 0) it.from else currentHolidayDayToCheck.fromTime,
                                if (currentHolidayDayToCheck.toTime <= 0) it.to else currentHolidayDayToCheck.toTime,
                                currentHolidayDayToCheck.comment,
                                false,
                                "",
                                currentHolidayDayToCheck.isFullDay
                        )
                        )
                    }

                }

                it.apply {
                    isAllHolidayDaysSelected = !anyDaysUnselected
                    this.holidayDays = daysClone
                    this.holidayTimes = holidayTimes
                    this.isOneDayVacation = params.isOneDayVacation
                    // A child that has not replied is always treated as full-day, while a replied
                    // child keeps its value.
                    isFullDay = if (this.isReplied) isFullDay else true
                    // Counts enabled value cells only. For example, 7 labels plus 5 days with 3
                    // enabled gives 3.
                    this.originalSelectedDaysCount = this.holidayDays.filter { daysView: HolidayDayView -> daysView.type == HolidayDayView.DAY_VALUE && daysView.enabled }.size
                    this.requestAttendance = holidayView.requestAtendance
                }
            }
        }
        return Single.just(holidayView!!)
    }

    /**
     * Fills selectedDay from the child's week day with the same date, fills negative hours from
     * opening hours, and marks id-0 cells closed. It mutates and returns the same object.
     */
    private fun buildDaySettings(child: HolidayChildModelView, selectedDay: HolidayDayView, weekDays: List<OpeningHourDayModel>): HolidayDayView {
        var dataSet = false
        child
                .weeks
                .forEach { week ->
                    if (!dataSet) {
                        val firstOrNull = week.days.firstOrNull { weekDayHolidayView -> weekDayHolidayView.dayDate == selectedDay.date }
                        if (firstOrNull != null) {
                            selectedDay.apply {
                                leaveStatus = firstOrNull.leaveStatus
                                id = firstOrNull.id.toInt()
                                onLeave = firstOrNull.onLeave
                                comment = firstOrNull.comment
                                fromTime = firstOrNull.from
                                toTime = firstOrNull.to
                                isFullDay = if (child.isReplied) child.isFullDay else true
                                // isFullDay is first taken from the child, then replaced by the
                                // day's own flag for a replied child. enabled changes only for
                                // replied children and otherwise keeps the copied value.
                                if (child.isReplied) {
                                    isFullDay = firstOrNull.isfullDay
                                    enabled = firstOrNull.isAttending
                                }
                            }
                            dataSet = true

                        }
                    }
                }
        // Only a negative from or to triggers the lookup, and then both are replaced, while zero
        // is left as is. The entry is matched case-insensitively on the date's day-of-week index.
        // With no match, the negative values stay.
        if (selectedDay.fromTime < 0 || selectedDay.toTime < 0) {
            val openingHours = weekDays.firstOrNull { openingHour -> openingHour.id.equals(dateFormatter.getDayOfWeekIndex(selectedDay.date), ignoreCase = true) }
            if (openingHours != null) {
                selectedDay.apply {
                    fromTime = dateFormatter.getTimeInMilliFromTimeString(openingHours.openingHour)
                    toTime = dateFormatter.getTimeInMilliFromTimeString(openingHours.closingHour)
                }
            }
        }

        // A cell with id 0 becomes closed and disabled, so it counts as unselected and gets no
        // time entry. A non-blank closedType is kept.
        if ( selectedDay.id == 0) {
            selectedDay.apply {
                enabled = false
                closed = true
                if (closedType.isBlank()) {
                    closedType = "closing_day"
                }
            }
        }
        return selectedDay
    }
}
