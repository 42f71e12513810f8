/*
 * Builds one flat list of sectioned calendar rows covering 208 consecutive weeks, starting with
 * the current week. Each week can add a month header when that option is on. It then adds a week
 * header and seven day rows, one for each date from the week start to six days later. Every entry
 * is tagged with its year, and its id comes from makeWeekId. The whole list is built synchronously
 * and then wrapped in a Single.
 */
package eu.soldebex.android.app.calendar.view.institution.domain

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.common.presentation.adapters.sectioned.SectionIntHeaderEntity
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.android.app.entities.CalendarWeekModelView
import io.reactivex.Single

class CreateYearsList (threadExecutor: ThreadExecutor,
                       postThreadExecutor: PostThreadExecutor,
                       private val dateFormatter: DateFormatter)
    : BaseSingleUseCase<List<SectionIntHeaderEntity<CalendarWeekModelView>>>(threadExecutor, postThreadExecutor) {

    companion object {
        val WEEKS_PER_YEAR = 52
        val SUM_4_YEARS_WEEKS = 4 * WEEKS_PER_YEAR
        val MONTH_ENABLED = "month_enabled"
    }

    override fun buildUseCaseSingle(params: Params): Single<List<SectionIntHeaderEntity<CalendarWeekModelView>>> {
        val list = mutableListOf<SectionIntHeaderEntity<CalendarWeekModelView>>()
        var actualYear = dateFormatter.getCurrentYear()
        var monthIsEnabled: Boolean
        // A missing value, or any exception while reading MONTH_ENABLED, leaves month headers
        // switched off.
        try {
            monthIsEnabled = params.getParamValue<Boolean>(MONTH_ENABLED) ?: false
        } catch (e: Exception) {
            monthIsEnabled = false
        }
        // This starts one below the current week because the loop increments before building each
        // week. For example, current week 10 is stored as 9, so the first week built is week 10.
        var actualWeek = dateFormatter.getCurrentWeekNumber() - 1
        // -1 matches no month number, so when month headers are on the first week always gets one.
        var lastDisplayedMonth = -1
        // 208 iterations, four years of 52-week years; the rollover follows each year's ISO week
        // count, so a week 53 is included.
        for (i in 0 until SUM_4_YEARS_WEEKS) {
            // The last week of a year (52 or 53) rolls to week 1 of the next year, e.g. week 52 of
            // 2024 then week 1 of 2025.
            if (actualWeek < dateFormatter.getTotalWeeksInYear(actualYear)) {
                actualWeek++
            } else {
                actualWeek = 1
                actualYear++
            }
            val weekStartDate = dateFormatter.getServerMainDateFromWeekAndYear(actualWeek, actualYear)
            val weekEndDate = dateFormatter.addDayToDate(dateFormatter.getServerMainDateFromWeekAndYear(actualWeek, actualYear), 6)
            // The month comes from the week's end date, so a week spanning two months goes under
            // the later one. For example, a week from Jan 29 to Feb 4 is grouped under February.
            val monthOfEndDate = dateFormatter.getMonthNumber(weekEndDate)

            //it's month header
            if (monthIsEnabled && lastDisplayedMonth != monthOfEndDate) {
                // The second argument tells the three row kinds apart: 0 for this month header, 1
                // for the week header and 2 for day rows. The header's id is the week's id minus
                // one.
                list.add(SectionIntHeaderEntity(CalendarWeekModelView(
                        makeWeekId(actualWeek, actualYear) -1,
                        dateFormatter.getMonthFullName(weekEndDate),
                        actualYear.toString(),
                        "", "", "", "",
                        mutableListOf(), false, 0),
                        0, actualYear))
                lastDisplayedMonth = monthOfEndDate
            }

            //insert item header
            val header = CalendarWeekModelView(
                    makeWeekId(actualWeek, actualYear),
                    actualWeek.toString(),
                    actualYear.toString(),
                    "",
                    weekStartDate,
                    weekStartDate,
                    dateFormatter.addDayToDate(weekStartDate, 6),
                    mutableListOf<CalendarDayModelView>(), false, 0)

            // insert week number element
            list.add(SectionIntHeaderEntity(header, 1, actualYear))

            // Day rows get ids from the week id plus 1 to plus 7, in date order starting at
            // weekStartDate.
            for (j in 1..7) {
                val currentDate = dateFormatter.addDayToDate(weekStartDate, j - 1)
                list.add(SectionIntHeaderEntity(CalendarWeekModelView(
                        makeWeekId(actualWeek, actualYear) + j,
                        actualWeek.toString(),
                        actualYear.toString(),
                        "", currentDate, "", "",
                        mutableListOf(CalendarDayModelView(currentDate, 0,"","",null,null, mutableListOf())), false, 0),
                        2, actualYear))
            }
        }
        return Single.just(list)
    }

    /**
     * A non-zero week gets its id from the formatter's week-and-year conversion. Week 0 falls back
     * to the year number itself.
     */
    fun makeWeekId(weekNum: Int, yearNum: Int): Int =
            if (weekNum != 0) dateFormatter.getDateFromWeekAndYear(weekNum, yearNum)
            else yearNum

}
