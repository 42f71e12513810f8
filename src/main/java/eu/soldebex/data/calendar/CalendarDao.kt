/*
 * Contract for local calendar storage as Rx streams: writes finish as a Completable and reads emit
 * one list through a Single. It stores calendar weeks with their days, the items of a day and
 * their recipients. It reads weeks back by institution or user and by week or month, and reads
 * days, items and recipients by week number, date and day item id.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarDaysModel
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.entities.Recipients

import io.reactivex.Completable
import io.reactivex.Single

interface CalendarDao {

    /**
     * Only currentDay and calendarDaysModels are required; every other field defaults to an empty
     * string, which is how the institution overload of CalendarLocalDataSource.saveCalendar leaves
     * userId out.
     */
    fun saveCalendar(
        instId: String = "",
        userId: String = "",
        week: String = "",
        year: String = "",
        currentDay: String,
        startDate: String = "",
        startDay: String = "",
        end_day: String = "",
        calendarDaysModels: List<CalendarDaysModel>
    ): Completable

    /**
     * Only id has a default, an empty string; every other field must be given.
     */
    fun saveDayItem(
        id: String = "", contentType: String, contentId: String, title: String, date: String,
        startTime: String, endTime: String, remainingRecipients: String,
        recipients: List<Recipients>
    ): Completable

    fun saveWeekDayItem(
        weekNumber: String,
        date: String,
        itemsModelCalendars: List<CalendarDayItemsModel>
    ): Completable

    fun saveRecipients(id: String, name: String, type: String): Completable

    fun loadInstitutionCalender(
        instId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>>

    fun loadUserCalender(
        instId: String,
        userId: String,
        week: String,
        year: String
    ): Single<List<CalendarWeekModel>>

    fun loadUserMonthCalendar(
        institutionId: String,
        userId: String,
        month: String,
        year: String
    ): Single<List<CalendarWeekModel>>

    fun loadWeekDaysList(weekNumber: String): Single<List<CalendarDaysModel>>

    fun loadDayItemList(date: String): Single<List<CalendarDayItemsModel>>

    fun loadEventRecipients(dayItemId: String): Single<List<Recipients>>

    fun deleteAll(): Completable
}
