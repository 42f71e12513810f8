/*
 * Routes holiday operations between a remote and a local HolidaysDataSource, and implements that
 * same interface so callers see a single source. Most calls go straight to the remote source.
 * Detail loads write their result into the local store before it is emitted. The paged list load
 * picks local or remote using the cache flag kept in BaseRepository. Remote pages replace the
 * stored copy by deleting and then saving, and invalidateCache sends the next paged load to the
 * remote source.
 */
package eu.soldebex.data.holiday

import com.soldebex.domain.base.BaseRepository
import com.soldebex.domain.entities.AddEditHolidayRequest
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.HolidayAllDaysModel
import com.soldebex.domain.entities.HolidayComingEntitiesModel
import com.soldebex.domain.entities.HolidayComingGroupModel
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayList
import com.soldebex.domain.entities.HolidayRange
import com.soldebex.domain.entities.HolidayRepliesModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.holiday.HolidayReplyRequestModel
import com.soldebex.domain.holiday.HolidaysDataSource
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Both arguments have the same type, so which one serves each call is decided only by the routing
 * in the methods below.
 */
class HolidaysRepository(private val remoteDataSource: HolidaysDataSource,
                         private val localDataSource: HolidaysDataSource) : BaseRepository(), HolidaysDataSource {

    /**
     * Remote-only, with no local write, like the other pass-through methods here.
     */
    override fun loadHolidayAllDays(institutionId: String, holidayId: String): Single<HolidayAllDaysModel>{
        return remoteDataSource.loadHolidayAllDays(institutionId, holidayId)
    }

    override fun loadHolidayComingEntities(instituteId: String, holidayId: String, dayId: String, isComing: Boolean):
            Single<HolidayComingEntitiesModel> {
        return remoteDataSource.loadHolidayComingEntities(instituteId, holidayId, dayId, isComing)
    }

    override fun loadHolidayClassComingEntities(instituteId: String, holidayId: String, dayId: String, classId: String, isComing: Boolean):
            Single<HolidayComingEntitiesModel> {
        return remoteDataSource.loadHolidayClassComingEntities(instituteId, holidayId, dayId, classId, isComing)
    }

    override fun addHoliday(holiday: AddEditHolidayRequest): Single<BaseResult> {
        return remoteDataSource.addHoliday(holiday)
    }

    override fun editHoliday(holidayId: String, holiday: AddEditHolidayRequest): Single<BaseResult> {
        return remoteDataSource.editHoliday(holidayId, holiday)
    }

    /**
     * isCacheInvalid comes from BaseRepository. Even when the cache is valid, an empty local page
     * still falls back to the remote source through loadLocalHolidays.
     */
    override fun loadHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>>{
        return if (isCacheInvalid()) {
            loadRemoteHolidays(instituteId, page)
        } else {
            loadLocalHolidays(instituteId, page)
        }
    }

    /**
     * This unpaged overload always goes to the remote source and is never cached.
     */
    override fun loadHolidays(instituteId: String): Single<HolidayList> {
        return remoteDataSource.loadHolidays(instituteId)
    }

    override fun loadHolidayDetails(instituteId: String, holidayId: String, childId: String?): Single<HolidayFeedbackModel> {
        // blockingAwait inside doOnSuccess holds back the emission until the local save finishes,
        // on whichever thread the remote Single succeeds. A failed save throws, so the Single ends
        // in an error instead of the model.
        return remoteDataSource.loadHolidayDetails(instituteId, holidayId, childId)
                .doOnSuccess { model -> saveHoliday(model).blockingAwait() }
    }

    override fun loadHolidayDetailsV3(instituteId: String, holidayId: String, childId: String?): Single<HolidayFeedbackModel> {
        // Same save-then-emit order as loadHolidayDetails, only with the V3 remote call.
        return remoteDataSource.loadHolidayDetailsV3(instituteId, holidayId, childId)
                .doOnSuccess { model -> saveHoliday(model).blockingAwait() }
    }

    override fun loadHolidayAdminDetails(instituteId: String, holidayId: String): Single<HolidayFeedbackModel> {
        // Admin details are stored through saveHolidayAdmin, not saveHoliday, with the same
        // blocking save before emission.
        return remoteDataSource.loadHolidayAdminDetails(instituteId, holidayId)
                .doOnSuccess { model -> saveHolidayAdmin(model).blockingAwait() }
    }

    override fun loadHolidayReplies(holidayId: String): Single<HolidayRepliesModel> {
        return remoteDataSource.loadHolidayReplies(holidayId)
    }

    override fun loadHolidayReplies(
        holidayId: String,
        isReplied: Boolean,
        page: Int
    ): Single<PagedList<HolidayComingGroupModel>> {
        return remoteDataSource.loadHolidayReplies(holidayId,isReplied, page)
    }

    override fun replyToHoliday(holidayId: String, replies: List<AttendingModel>): Single<String> {
        return remoteDataSource.replyToHoliday(holidayId, replies)
    }

    override fun replyChildrenToHoliday(instituteId: String, holidayId: String, replies: List<HolidayReplyRequestModel>): Single<String> {
        return remoteDataSource.replyChildrenToHoliday(instituteId, holidayId, replies)
    }

    override fun editReplyToHoliday(holidayId: String, replies: List<HolidayReplyRequestModel>): Single<String> {
        return remoteDataSource.editReplyToHoliday(holidayId, replies)
    }

    override fun deleteHoliday(holidayId: String): Single<BaseResult> {
        return remoteDataSource.deleteHoliday(holidayId)
    }

    override fun saveHoliday(holiday: HolidayFeedbackModel): Completable {
        return localDataSource.saveHoliday(holiday)
    }

    override fun saveHolidayAdmin(holiday: HolidayFeedbackModel): Completable {
        return localDataSource.saveHolidayAdmin(holiday)
    }

    override fun saveHolidays(instituteId: String, page: Int, holidays: List<HolidayFeedbackModel>): Completable {
        // Clearing the page first keeps one stored copy per institute and page. andThen starts the
        // save only after the delete completes, so a delete error skips the save.
        return deleteHolidays(instituteId, page)
                .andThen(localDataSource.saveHolidays(instituteId,page, holidays))
    }

    override fun deleteHolidays(instituteId: String, page: Int): Completable {
        return localDataSource.deleteHolidays(instituteId, page)
    }

    override fun checkHolidaysExist(
        institutionId: String,
        startDate: String,
        endDate: String,
        recipients: List<Int>
    ): Single<HolidayRange> {
        return remoteDataSource.checkHolidaysExist(institutionId, startDate, endDate, recipients)
    }

    /**
     * Only clears the flag, so the next paged loadHolidays call takes the remote path and rewrites
     * that page locally.
     */
    override fun invalidateCache() {
        setCacheValid(false)
    }

    private fun loadLocalHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>> {
        return localDataSource.loadHolidays(instituteId, page)
                .flatMap { list ->
                    if (list.isEmpty()) {
                        loadRemoteHolidays(instituteId, page)
                    } else {
                        Single.just(list)
                    }
                }
    }

    private fun loadRemoteHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>> {
        // Each remote page is written back through saveHolidays before it is emitted, so a later
        // local load of the same instituteId and page finds it.
        return remoteDataSource.loadHolidays(instituteId, page)
                .doOnSuccess { saveHolidays(instituteId, page, it).blockingAwait() }
    }
}
