/*
 * Implements HolidaysDao on Realm through the krealmextensions helpers. Each read and write is
 * wrapped in Single.fromCallable or Completable.fromAction, so it runs on the subscribing thread
 * and only when subscribed. Models pass through the injected mapper into HolidayRealm rows, and
 * save stamps the cache key on each row before storing it.
 */
package eu.soldebex.data.holiday

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.HolidayRealm
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps three caches of holidays in HolidayRealm rows, told apart by cacheKey: the pages of an
 * institute's list, the details of one holiday and its admin details.
 */
class HolidaysRealmDao(
    private val holidayRealmModelMapper: ModelMapper<HolidayRealm, HolidayFeedbackModel>
) : HolidaysDao {

    override fun loadHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>> =
        Single.fromCallable {
            // A page never saved yields an empty list rather than an error, unlike load below.
            HolidayRealm().query { equalTo("cacheKey", pageKey(instituteId, page)) }.mapFromWith(holidayRealmModelMapper)
        }

    /**
     * Earlier rows under this page key are not removed here; only deleteHolidays clears them.
     */
    override fun saveHolidays(instituteId: String, page: Int, holidays: List<HolidayFeedbackModel>): Completable =
        Completable.fromAction { holidays.forEach { save(it, pageKey(instituteId, page)) } }

    override fun deleteHolidays(instituteId: String, page: Int): Completable =
        Completable.fromAction { HolidayRealm().delete { equalTo("cacheKey", pageKey(instituteId, page)) } }

    override fun loadHoliday(holidayId: String): Single<HolidayFeedbackModel> = load(holidayId, DETAILS)

    override fun saveHoliday(holiday: HolidayFeedbackModel): Completable = replace(holiday, DETAILS)

    override fun loadHolidayAdmin(holidayId: String): Single<HolidayFeedbackModel> = load(holidayId, ADMIN_DETAILS)

    override fun saveHolidayAdmin(holiday: HolidayFeedbackModel): Completable = replace(holiday, ADMIN_DETAILS)

    // A holiday never saved under this key fails the Single.
    private fun load(holidayId: String, cacheKey: String): Single<HolidayFeedbackModel> =
        Single.fromCallable { HolidayRealm().queryFirst { equalTo("id", holidayId).equalTo("cacheKey", cacheKey) } }
            .map { holidayRealmModelMapper.mapFrom(it) }

    private fun replace(holiday: HolidayFeedbackModel, cacheKey: String): Completable = Completable.fromAction {
        // Deleting the earlier row with this id and key first leaves a single copy for load's
        // queryFirst to find.
        HolidayRealm().delete { equalTo("id", holiday.id).equalTo("cacheKey", cacheKey) }
        save(holiday, cacheKey)
    }

    private fun save(holiday: HolidayFeedbackModel, cacheKey: String) =
        holidayRealmModelMapper.mapTo(holiday).apply { this.cacheKey = cacheKey }.save()

    /**
     * For institute "7" and page 2 the key is "holidays/7/2". It can never equal "details" or
     * "admin_details", so page rows and detail rows never mix.
     */
    private fun pageKey(instituteId: String, page: Int) = "holidays/$instituteId/$page"

    companion object {
        private const val DETAILS = "details"
        private const val ADMIN_DETAILS = "admin_details"
    }
}
