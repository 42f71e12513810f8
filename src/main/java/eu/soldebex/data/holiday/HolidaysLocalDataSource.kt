/*
 * Reads and writes holidays through the local holidaysDao and exposes them under the
 * HolidaysDataSource contract. Reads return a Single: a page of holidays, a single holiday, or the
 * admin view of one. Writes return a Completable and store a single holiday, its admin view, or a
 * whole page. List pages are addressed by an instituteId and page pair, and that same pair is used
 * to load, save and delete a page.
 */
package eu.soldebex.data.holiday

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
 * The DAO is the only state; every DAO-backed method delegates to it with no mapping.
 */
class HolidaysLocalDataSource constructor(
    private val holidaysDao: HolidaysDao
) : HolidaysDataSource {

    override fun loadHolidayComingEntities(
        instituteId: String,
        holidayId: String,
        dayId: String,
        isComing: Boolean
    ): Single<HolidayComingEntitiesModel> {
        TODO("not implemented")
    }

    override fun loadHolidayClassComingEntities(
        instituteId: String,
        holidayId: String,
        dayId: String,
        classId: String,
        isComing: Boolean
    ): Single<HolidayComingEntitiesModel> {
        TODO("not implemented")
    }

    override fun checkHolidaysExist(
        institutionId: String,
        startDate: String,
        endDate: String,
        recipients: List<Int>
    ): Single<HolidayRange> {
        TODO("not implemented")
    }

    override fun addHoliday(holiday: AddEditHolidayRequest): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun editHoliday(
        holidayId: String,
        holiday: AddEditHolidayRequest
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    /**
     * The paged read returns the DAO's plain list of HolidayFeedbackModel for the given institute
     * and page.
     */
    override fun loadHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>> {
        return this.holidaysDao
            .loadHolidays(instituteId, page)
    }

    override fun loadHolidays(instituteId: String): Single<HolidayList> {
        TODO("Not yet implemented")
    }

    override fun loadHolidayReplies(holidayId: String): Single<HolidayRepliesModel> {
        TODO("not implemented")
    }

    override fun loadHolidayReplies(
        holidayId: String,
        isReplied: Boolean,
        page: Int
    ): Single<PagedList<HolidayComingGroupModel>> {
        TODO("Not yet implemented")
    }

    override fun deleteHoliday(holidayId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun replyToHoliday(
        holidayId: String,
        replies: List<AttendingModel>
    ): Single<String> {
        TODO("not implemented")
    }

    override fun replyChildrenToHoliday(
        instituteId: String,
        holidayId: String,
        replies: List<HolidayReplyRequestModel>
    ): Single<String> {
        TODO("Not yet implemented")
    }

    override fun editReplyToHoliday(
        holidayId: String,
        replies: List<HolidayReplyRequestModel>
    ): Single<String> {
        TODO("not implemented")
    }

    /**
     * instituteId and childId satisfy the interface, but only holidayId reaches the DAO, so the
     * lookup is by holiday id alone.
     */
    override fun loadHolidayDetails(
        instituteId: String,
        holidayId: String,
        childId: String?
    ): Single<HolidayFeedbackModel> {
        return this.holidaysDao
            .loadHoliday(holidayId)
    }

    override fun loadHolidayDetailsV3(
        instituteId: String,
        holidayId: String,
        childId: String?
    ): Single<HolidayFeedbackModel> {
        TODO("Not yet implemented")
    }

    /**
     * Stores one holiday through the DAO's saveHoliday, which is separate from the
     * saveHolidayAdmin path below.
     */
    override fun saveHoliday(holiday: HolidayFeedbackModel): Completable {
        return this.holidaysDao
            .saveHoliday(holiday)
    }

    /**
     * instituteId is not used. The holiday is looked up by holidayId through the DAO's
     * admin-specific query rather than loadHoliday.
     */
    override fun loadHolidayAdminDetails(
        instituteId: String,
        holidayId: String
    ): Single<HolidayFeedbackModel> {
        return this.holidaysDao
            .loadHolidayAdmin(holidayId)
    }

    /**
     * Writes through the DAO's admin save, kept apart from saveHoliday, so the two views of a
     * holiday are stored separately.
     */
    override fun saveHolidayAdmin(holiday: HolidayFeedbackModel): Completable {
        return this.holidaysDao
            .saveHolidayAdmin(holiday)
    }

    /**
     * The list is stored under the same instituteId and page pair that the paged loadHolidays
     * reads. For example, page 2 of an institute is written and read with those same two values.
     */
    override fun saveHolidays(
        instituteId: String,
        page: Int,
        holidays: List<HolidayFeedbackModel>
    ): Completable {
        return this.holidaysDao
            .saveHolidays(instituteId, page, holidays)
    }

    /**
     * Uses the same instituteId and page pair as saveHolidays and the paged loadHolidays, so it
     * targets one page rather than all of an institute's holidays.
     */
    override fun deleteHolidays(instituteId: String, page: Int): Completable {
        return this.holidaysDao
            .deleteHolidays(instituteId, page)
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }

    override fun loadHolidayAllDays(
        institutionId: String,
        holidayId: String
    ): Single<HolidayAllDaysModel> {
        TODO("not implemented")
    }
}
