/*
 * Contract for the local holiday cache, which holds three kinds of entries: list pages keyed by
 * institute and page, one holiday's details, and its admin details. The details and admin details
 * are both keyed by holiday id. Every operation returns a Single or Completable, and
 * HolidaysRealmDao implements it on Realm.
 */
package eu.soldebex.data.holiday

import com.soldebex.domain.entities.HolidayFeedbackModel

import io.reactivex.Completable
import io.reactivex.Single

interface HolidaysDao {

    fun loadHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>>

    fun saveHolidays(instituteId: String, page: Int, holidays: List<HolidayFeedbackModel>): Completable

    fun deleteHolidays(instituteId: String, page: Int): Completable

    fun loadHoliday(holidayId: String): Single<HolidayFeedbackModel>

    fun saveHoliday(holiday: HolidayFeedbackModel): Completable

    fun loadHolidayAdmin(holidayId: String): Single<HolidayFeedbackModel>

    fun saveHolidayAdmin(holiday: HolidayFeedbackModel): Completable
}
