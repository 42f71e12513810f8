/*
 * Declares the holiday data contract, with reads and server actions returning RxJava Single and
 * the saving and deleting calls returning Completable. LoadHolidayReplies and
 * LoadHolidayAdminReplies each call a different loadHolidayReplies overload. saveHolidays and
 * deleteHolidays are keyed by the same institute id and page pair. invalidateCache takes no
 * arguments and returns nothing.
 */
package com.soldebex.domain.holiday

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
import io.reactivex.Completable
import io.reactivex.Single

interface HolidaysDataSource {

    fun loadHolidayAllDays(institutionId: String, holidayId: String): Single<HolidayAllDaysModel>

    fun loadHolidayComingEntities(instituteId: String, holidayId: String, dayId: String, isComing: Boolean): Single<HolidayComingEntitiesModel>

    fun loadHolidayClassComingEntities(instituteId: String, holidayId: String, dayId: String, classId: String, isComing: Boolean): Single<HolidayComingEntitiesModel>

    fun addHoliday(holiday: AddEditHolidayRequest): Single<BaseResult>

    fun editHoliday(holidayId: String, holiday: AddEditHolidayRequest): Single<BaseResult>

    /**
     * The paged overload yields a plain List of HolidayFeedbackModel, while the page-less one
     * below yields a HolidayList, so passing or leaving out page changes the result type.
     */
    fun loadHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>>

    fun loadHolidays(instituteId: String): Single<HolidayList>

    /**
     * childId is nullable, matching LoadHolidayDetailsParams, whose childID defaults to null.
     */
    fun loadHolidayDetails(instituteId: String, holidayId: String, childId: String?): Single<HolidayFeedbackModel>

    fun loadHolidayDetailsV3(instituteId: String, holidayId: String, childId: String?): Single<HolidayFeedbackModel>

    fun loadHolidayAdminDetails(instituteId: String, holidayId: String): Single<HolidayFeedbackModel>

    /**
     * The one-argument form returns a HolidayRepliesModel; the three-argument form returns a
     * PagedList of HolidayComingGroupModel, filtered by isReplied and limited to one page.
     */
    fun loadHolidayReplies(holidayId: String): Single<HolidayRepliesModel>

    fun loadHolidayReplies(holidayId: String, isReplied: Boolean, page: Int): Single<PagedList<HolidayComingGroupModel>>

    fun replyToHoliday(holidayId: String, replies: List<AttendingModel>): Single<String>

    fun replyChildrenToHoliday(instituteId: String, holidayId: String, replies: List<HolidayReplyRequestModel>): Single<String>

    fun editReplyToHoliday(holidayId: String, replies: List<HolidayReplyRequestModel>): Single<String>

    fun deleteHoliday(holidayId: String): Single<BaseResult>

    fun saveHoliday(holiday: HolidayFeedbackModel): Completable

    fun saveHolidayAdmin(holiday: HolidayFeedbackModel): Completable

    /**
     * Uses the same instituteId and page pair as deleteHolidays, so a page written here can be
     * addressed there.
     */
    fun saveHolidays(instituteId: String, page: Int, holidays: List<HolidayFeedbackModel>): Completable

    fun deleteHolidays(instituteId: String, page: Int): Completable

    /**
     * recipients are Int ids, unlike the String ids taken by the other methods of this interface.
     */
    fun checkHolidaysExist(institutionId: String, startDate: String, endDate: String, recipients: List<Int>): Single<HolidayRange>

    fun invalidateCache()
}
