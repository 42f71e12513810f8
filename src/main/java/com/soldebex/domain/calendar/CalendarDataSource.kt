/*
 * Declares the reactive contract for reading and writing calendar data. Each read returns an
 * RxJava Single that emits one list, and each write returns a Completable. Reads are keyed by an
 * institution plus an employee, a child or neither, and by a week and year, a single date, a month
 * and year, or a months string. All keys are passed as strings. Use cases such as
 * LoadChildCalendar resolve the institution from the session first and then call into this
 * interface.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.entities.CalendarWeekModel

import io.reactivex.Completable
import io.reactivex.Single

interface CalendarDataSource {

    fun loadEmployeeCalendar(
        institutionId: String,
        userId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>>

    fun loadChildCalendar(
        institutionId: String,
        childId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>>

    fun loadInstitutionCalendar(
        institutionId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>>

    fun saveCalendar(
        institutionId: String,
        calendarWeekModel: CalendarWeekModel
    ): Completable

    /**
     * This overload adds a userId key; the other saveCalendar overload has none.
     */
    fun saveCalendar(
        institutionId: String,
        userId: String,
        calendarWeekModel: CalendarWeekModel
    ): Completable

    /**
     * childId defaults to null but comes first, so callers that omit it must pass the remaining
     * arguments by name.
     */
    fun loadMyCalendar(
        childId: String? = null,
        institutionId: String,
        userId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>>

    fun loadMyCalendarDay(
        institutionId: String,
        date: String,
        childId: String?
    ): Single<List<CalendarDayItemsModel>>

    fun loadMyCalendarMonthOverview(
        institutionId: String,
        months: String,
        childId: String?
    ): Single<List<CalendarMonthOverviewModel>>

    fun loadInstitutionCalendarDay(
        institutionId: String,
        date: String
    ): Single<List<CalendarDayItemsModel>>

    fun loadInstitutionCalendarMonthOverview(
        institutionId: String,
        months: String
    ): Single<List<CalendarMonthOverviewModel>>

    /**
     * This is the only read keyed by month and year, and it still yields week models rather than
     * day items or month overviews.
     */
    fun loadChildMonthCalendar(
        institutionId: String,
        childId: String,
        month: String,
        year: String
    ): Single<List<CalendarWeekModel>>
}
