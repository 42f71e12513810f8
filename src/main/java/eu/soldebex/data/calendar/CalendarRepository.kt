/*
 * Sends calendar reads to the remote source and saves to the local source, while implementing the
 * same CalendarDataSource interface it delegates to. Seven of the nine load methods pass straight
 * through to the remote source. The institution and personal week loads also hand each returned
 * week to saveCalendar once the remote Single succeeds. Both saveCalendar overloads go only to the
 * local source, and nothing here reads from the local source.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.calendar.CalendarDataSource
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import com.soldebex.domain.entities.CalendarWeekModel

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Both parameters have the same type, so argument order decides routing: the first is used for all
 * loads and the second for all saves, and swapping them at construction would compile silently.
 */
class CalendarRepository(
        private val calendarRemoteDataSource: CalendarDataSource,
        private val calendarLocalDataSource: CalendarDataSource
) : CalendarDataSource {

    /**
     * A null childId is forwarded to the remote source unchanged.
     */
    override fun loadMyCalendarMonthOverview(institutionId: String,
                                             months: String, childId: String?): Single<List<CalendarMonthOverviewModel>> {
        return calendarRemoteDataSource.loadMyCalendarMonthOverview(institutionId, months, childId)
    }

    override fun loadInstitutionCalendarDay(institutionId: String, date: String): Single<List<CalendarDayItemsModel>> {
        return calendarRemoteDataSource.loadInstitutionCalendarDay(institutionId, date)
    }

    override fun loadMyCalendarDay(institutionId: String, date: String, childId: String?): Single<List<CalendarDayItemsModel>> {
        return calendarRemoteDataSource.loadMyCalendarDay(institutionId, date, childId)
    }

    override fun loadInstitutionCalendarMonthOverview(institutionId: String,
                                                      months: String): Single<List<CalendarMonthOverviewModel>> {
        return calendarRemoteDataSource.loadInstitutionCalendarMonthOverview(institutionId, months)
    }

    override fun saveCalendar(institutionId: String, calendarWeekModel: CalendarWeekModel): Completable =
            calendarLocalDataSource.saveCalendar(institutionId, calendarWeekModel)

    override fun saveCalendar(institutionId: String, userId: String, calendarWeekModel: CalendarWeekModel): Completable =
            calendarLocalDataSource.saveCalendar(institutionId, userId, calendarWeekModel)

    override fun loadInstitutionCalendar(institutionId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
        return calendarRemoteDataSource.loadInstitutionCalendar(institutionId, week, year)
                .doOnSuccess {
                    for (model in it) {
                        saveCalendar(institutionId, model)
                    }
                }
    }

    override fun loadMyCalendar(childId: String?, institutionId: String, userId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
        return calendarRemoteDataSource.loadMyCalendar(childId, institutionId, userId, week, year)
                .doOnSuccess {
                    // Unlike the institution load, this uses the saveCalendar overload that also
                    // takes userId.
                    for (model in it) {
                        saveCalendar(institutionId, userId, model)
                    }
                }
    }

    /**
     * This load and the two after it return remote results without calling saveCalendar.
     */
    override fun loadChildCalendar(institutionId: String, childId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
        return calendarRemoteDataSource.loadChildCalendar(institutionId, childId, week, year)
    }

    override fun loadEmployeeCalendar(institutionId: String, userId: String, week: String, year: String): Single<List<CalendarWeekModel>> {
        return calendarRemoteDataSource.loadEmployeeCalendar(institutionId, userId, week, year)
    }

    override fun loadChildMonthCalendar(institutionId: String, childId: String, month: String, year: String): Single<List<CalendarWeekModel>> {
        return calendarRemoteDataSource.loadChildMonthCalendar(institutionId, childId, month, year)
    }

}
