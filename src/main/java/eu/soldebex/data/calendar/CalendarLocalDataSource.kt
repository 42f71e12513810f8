/*
 * Local CalendarDataSource that delegates storage to CalendarDao. Saves flatten a
 * CalendarWeekModel into the DAO's separate fields and derive the year from the week's start date
 * through DateFormatter. Week loads for the my, child and employee calendars all go to the same
 * user-scoped DAO query with a different id, while institution loads use the institution query.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.calendar.CalendarDataSource
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.entities.CalendarWeekModel

import io.reactivex.Completable
import io.reactivex.Single

class CalendarLocalDataSource(
    private val calendarDao: CalendarDao,
    val dateFormatter: DateFormatter
) : CalendarDataSource {
    override fun loadMyCalendarMonthOverview(
        institutionId: String,
        months: String,
        childId: String?
    ): Single<List<CalendarMonthOverviewModel>> {
        TODO("not implemented")
    }

    override fun loadInstitutionCalendarDay(
        institutionId: String,
        date: String
    ): Single<List<CalendarDayItemsModel>> {
        TODO("not implemented")
    }

    override fun loadMyCalendarDay(
        institutionId: String,
        date: String,
        childId: String?
    ): Single<List<CalendarDayItemsModel>> {
        TODO("not implemented")
    }

    override fun loadInstitutionCalendarMonthOverview(
        institutionId: String,
        months: String
    ): Single<List<CalendarMonthOverviewModel>> {
        TODO("not implemented")
    }

    /**
     * Institution-only save: userId is not passed, so the DAO receives its default empty string
     * for it.
     */
    override fun saveCalendar(
        institutionId: String,
        calendarWeekModel: CalendarWeekModel
    ): Completable {
        return calendarDao.saveCalendar(
            instId = institutionId,
            week = calendarWeekModel.week,
            year = dateFormatter.getYearFromDate(calendarWeekModel.startDate),
            currentDay = calendarWeekModel.currentDay,
            startDate = calendarWeekModel.startDate,
            startDay = calendarWeekModel.startDay,
            end_day = calendarWeekModel.endDay,
            calendarDaysModels = calendarWeekModel.calendarDays
        )
    }

    /**
     * Same mapping as the institution save, but userId is passed explicitly; the user-scoped loads
     * below query by institution and a user id.
     */
    override fun saveCalendar(
        institutionId: String,
        userId: String,
        calendarWeekModel: CalendarWeekModel
    ): Completable {
        return calendarDao.saveCalendar(
            instId = institutionId,
            userId = userId,
            week = calendarWeekModel.week,
            year = dateFormatter.getYearFromDate(calendarWeekModel.startDate),
            currentDay = calendarWeekModel.currentDay,
            startDate = calendarWeekModel.startDate,
            startDay = calendarWeekModel.startDay,
            end_day = calendarWeekModel.endDay,
            calendarDaysModels = calendarWeekModel.calendarDays
        )
    }

    override fun loadInstitutionCalendar(
        institutionId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>> {
        return calendarDao.loadInstitutionCalender(institutionId, week, year)
    }

    override fun loadMyCalendar(
        childId: String?,
        institutionId: String,
        userId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>> {
        return calendarDao.loadUserCalender(institutionId, userId, week, year)
    }

    override fun loadChildCalendar(
        institutionId: String,
        childId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>> {
        // The child's id goes in the userId position, so a child's calendar is the user calendar
        // stored under the child's id.
        return calendarDao.loadUserCalender(institutionId, childId, week, year)
    }

    override fun loadChildMonthCalendar(
        institutionId: String,
        userId: String,
        month: String,
        year: String
    ): Single<List<CalendarWeekModel>> {
        // The month view queries by month and year rather than by week.
        return calendarDao.loadUserMonthCalendar(institutionId, userId, month, year)
    }

    override fun loadEmployeeCalendar(
        institutionId: String,
        userId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>> {
        // Employee calendars use the same user-scoped query as loadMyCalendar.
        return calendarDao.loadUserCalender(institutionId, userId, week, year)
    }
}
