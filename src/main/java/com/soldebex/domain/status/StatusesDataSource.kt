/*
 * Declares the status calls that the status use cases make, each returning a Single. Most take the
 * institute id as the first argument. checkIn and checkOut take it last, and checkInWithPickUp,
 * editChildLeave, editStaffLeave and reportChildOuch take no institute id at all.
 */
package com.soldebex.domain.status

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ReportBusRequest
import com.soldebex.domain.entities.ReportTripRequest
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.ChildrenAttendingDaysRequest
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.EditLeaveRequestModel
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.entities.ReportChildMoodItemModel
import com.soldebex.domain.entities.ReportChildOuchRequestModel
import com.soldebex.domain.entities.ReportMeetingRequest
import com.soldebex.domain.entities.ReportSleepWakeupItemLocal
import com.soldebex.domain.entities.ReportToiletDiaperItem
import com.soldebex.domain.entities.VacationsOverlappingModel
import io.reactivex.Single

interface StatusesDataSource {

    /**
     * instituteId comes last here and in checkOut, unlike the other methods, and the reply is a
     * plain String rather than a BaseResult.
     */
    fun checkIn(childrenIds: List<String>, staffIds: List<String>, instituteId: String): Single<String>

    /**
     * Takes a single child id with its pickup info, and no institute id, where checkIn takes lists
     * of ids.
     */
    fun checkInWithPickUp(childId: String, pickupInfo: ChildPickupModel): Single<String>
    /**
     * CheckOut passes the session's institute id as the third argument and emits this String
     * unchanged.
     */
    fun checkOut(childrenIds: List<String>, staffIds: List<String>, instituteId: String): Single<String>
    /**
     * reportLeave, reportTrip and reportBus have the same shape: institute id first, then a typed
     * request, and a BaseResult back.
     */
    fun reportLeave(instituteId: String, request: ReportLeaveRequest): Single<BaseResult>
    fun reportTrip(instituteId: String, request: ReportTripRequest): Single<BaseResult>
    fun reportBus(instituteId: String, request: ReportBusRequest): Single<BaseResult>

    /**
     * Neither leave edit takes an institute id, and the child and staff variants take the same
     * request model type.
     */
    fun editChildLeave(request: EditLeaveRequestModel): Single<BaseResult>

    fun editStaffLeave(request: EditLeaveRequestModel): Single<BaseResult>

    /**
     * The dates are Long values, and the children and the staff are each passed as a single String
     * rather than as lists.
     */
    fun checkVecationsOverLapping(
        instituteId: String,
        startDate: Long,
        endDate: Long,
        children: String,
        staff: String
    ): Single<VacationsOverlappingModel>

    /**
     * The list is the one that ChildrenAttendingDaysRequestParams exposes as childrenConflict.
     */
    fun checkAttendanceConflict(
        instituteId: String,
        childrenConflict: List<ChildrenAttendingDaysRequest>
    ): Single<ConflictCheckModel>

    fun getInstitutionMeal(instituteId: String): Single<List<InstituteMeal>>

    fun getPlannedMeal(instituteId: String, mealPlanDate: String): Single<List<InstituteMeal>>

    /**
     * LoadTodayOpeningHours searches this list for the entry whose id is today's weekday number,
     * and uses a default view model when no entry matches.
     */
    fun getInstitutionOpeningHours(instituteId: String): Single<List<OpeningHourDayModel>>

    fun reportSleepWakeup(instituteId: String, items: List<ReportSleepWakeupItemLocal>): Single<BaseResult>

    /**
     * Takes the same item type that ReportChildToiletDiaperParams holds in its list.
     */
    fun reportToiletDiapterStatus(instituteId: String, items: List<ReportToiletDiaperItem>): Single<BaseResult>

    fun reportMeeting(instituteId: String, request: ReportMeetingRequest): Single<BaseResult>

    /**
     * ReportChildMood keeps only the message from this result.
     */
    fun reportChildMood(instituteId: String, items: List<ReportChildMoodItemModel>): Single<BaseResult>

    /**
     * The only report call that takes no institute id; ReportChildOuch passes its request model
     * straight through.
     */
    fun reportChildOuch(request: ReportChildOuchRequestModel): Single<BaseResult>
}
