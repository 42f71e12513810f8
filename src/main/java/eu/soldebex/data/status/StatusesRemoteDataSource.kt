/*
 * Implements StatusesDataSource on top of StatusApi. Each method builds the remote request from
 * domain values, sends it through callSingle from BaseRemoteDataSource, and maps the reply to a
 * domain result. Write calls reduce the reply to its message, either as a String or wrapped in
 * BaseResult, with a null message read as an empty string. Read calls map the data payload and
 * treat a null payload as empty. Dates and times pass through the shared DateTimeParser, and
 * pickup details go through the injected mapper, while the mood and ouch mappers are created on
 * each call.
 */
package eu.soldebex.data.status

import com.soldebex.domain.entities.ReportBusRequest
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.entities.ReportTripRequest
import com.soldebex.domain.entities.ReportChildMoodItemModel
import com.soldebex.domain.entities.ReportChildOuchRequestModel
import com.soldebex.domain.entities.ReportMeetingRequest
import eu.soldebex.data.status.entities.ReportMoodRemoteRequest
import eu.soldebex.data.status.mapper.ReportChildMoodRemoteModelMapper
import eu.soldebex.data.status.mapper.ReportChildrenOuchItemRemoteModelMapper
import eu.soldebex.data.status.entities.ReportLeaveRemoteRequest
import eu.soldebex.data.status.entities.ReportOnOffItemRemote
import eu.soldebex.data.status.entities.ReportOnOffRemoteRequest
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.ChildrenAttendingDaysRequest
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.EditLeaveRequestModel
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.entities.ReportSleepWakeupItemLocal
import com.soldebex.domain.entities.ReportToiletDiaperItem
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.status.StatusesDataSource

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ChildPickupRequest
import eu.soldebex.data.status.entities.AttendanceConflictRequest
import eu.soldebex.data.status.entities.CheckInRequest
import eu.soldebex.data.status.entities.EditLeaveRemoteRequest
import eu.soldebex.data.status.entities.ChildAttendingDaysRemote
import eu.soldebex.data.status.entities.InstituteMealRemote
import eu.soldebex.data.status.entities.OpeningHourDayRemote
import eu.soldebex.data.status.entities.ReportSleepWakeupItemRemote
import eu.soldebex.data.status.entities.ReportSleepWakeupRequest
import eu.soldebex.data.status.entities.ReportToiletDiaperItemRemote
import eu.soldebex.data.status.entities.ReportToiletDiaperRequest

import io.reactivex.Single

class StatusesRemoteDataSource(
    private val statusApi: StatusApi,
    private val dateTimeParser: DateTimeParser,
    private val pickupRequestModelMapper: ModelMapper<ChildPickupRequest, ChildPickupModel>
) : BaseRemoteDataSource(), StatusesDataSource {

    /**
     * Child ids and staff ids go together in one CheckInRequest, and the server's message becomes
     * the result.
     */
    override fun checkIn(childrenIds: List<String>, staffIds: List<String>, instituteId: String): Single<String> =
        callSingle(statusApi.checkIn(instituteId, CheckInRequest(childrenIds, staffIds))).map { it.message.orEmpty() }

    /**
     * The pickup model is converted with pickupRequestModelMapper's mapTo before it is posted for
     * that child.
     */
    override fun checkInWithPickUp(childId: String, pickupInfo: ChildPickupModel): Single<String> =
        callSingle(statusApi.checkInWithPickUp(childId, pickupInfo.mapToWith(pickupRequestModelMapper)))
            .map { it.message.orEmpty() }

    override fun checkOut(childrenIds: List<String>, staffIds: List<String>, instituteId: String): Single<String> =
        callSingle(statusApi.checkOut(instituteId, CheckInRequest(childrenIds, staffIds))).map { it.message.orEmpty() }

    /**
     * Start and end dates are converted with convertToServerDate. The leave type is sent as its
     * name in lower case, so a name SICK_LEAVE would go as sick_leave.
     */
    override fun reportLeave(instituteId: String, request: ReportLeaveRequest): Single<BaseResult> =
        callSingle(statusApi.reportLeave(instituteId, ReportLeaveRemoteRequest(
            request.children, request.staff,
            dateTimeParser.convertToServerDate(request.startDate), dateTimeParser.convertToServerDate(request.endDate),
            request.note, request.type.name.lowercase(), request.forAllInstitutes
        ))).map { BaseResult(it.message.orEmpty()) }

    override fun reportTrip(instituteId: String, request: ReportTripRequest): Single<BaseResult> =
        callSingle(statusApi.reportTrip(instituteId, ReportOnOffRemoteRequest(request.items.map {
            // An item whose isNow is true sends an empty time instead of its serverTime. The ==
            // true test treats a null isNow like false, so serverTime is kept.
            ReportOnOffItemRemote(it.id, it.type, it.onTrip, if (it.isNow == true) "" else it.serverTime)
        }))).map { BaseResult(it.message.orEmpty()) }

    override fun reportBus(instituteId: String, request: ReportBusRequest): Single<BaseResult> =
        callSingle(statusApi.reportBus(instituteId, ReportOnOffRemoteRequest(request.items.map {
            // Same empty-time rule as reportTrip, with onBus as the status flag.
            ReportOnOffItemRemote(it.id, it.type, it.onBus, if (it.isNow == true) "" else it.serverTime)
        }))).map { BaseResult(it.message.orEmpty()) }

    /**
     * Only the date and note are sent; the leave is chosen by vacationId in the path.
     */
    override fun editChildLeave(request: EditLeaveRequestModel): Single<BaseResult> =
        callSingle(statusApi.editChildLeave(request.vacationId, EditLeaveRemoteRequest(request.date, request.note))).map { BaseResult(it.message.orEmpty()) }

    /**
     * Same body as editChildLeave, sent to the staff leave path.
     */
    override fun editStaffLeave(request: EditLeaveRequestModel): Single<BaseResult> =
        callSingle(statusApi.editStaffLeave(request.vacationId, EditLeaveRemoteRequest(request.date, request.note))).map { BaseResult(it.message.orEmpty()) }

    /**
     * Start and end arrive as Long values and are converted to server date strings. Children and
     * staff are passed on as already joined strings. A null data payload gives two empty lists.
     */
    override fun checkVecationsOverLapping(
        instituteId: String,
        startDate: Long,
        endDate: Long,
        children: String,
        staff: String
    ): Single<VacationsOverlappingModel> = callSingle(
        statusApi.checkVacationsOverlapping(
            instituteId,
            dateTimeParser.convertToServerDate(startDate),
            dateTimeParser.convertToServerDate(endDate),
            children,
            staff
        )
    ).map { VacationsOverlappingModel(it.data?.children.orEmpty(), it.data?.employees.orEmpty()) }

    /**
     * Each entry is reduced to its child id and attending days. A missing hasConflict reads as
     * false, so a reply without data reports no conflict.
     */
    override fun checkAttendanceConflict(
        instituteId: String,
        childrenConflict: List<ChildrenAttendingDaysRequest>
    ): Single<ConflictCheckModel> = callSingle(
        statusApi.checkAttendanceConflict(
            instituteId,
            AttendanceConflictRequest(childrenConflict.map { ChildAttendingDaysRemote(it.childId, it.attendingDays) })
        )
    ).map { ConflictCheckModel(it.data?.hasConflict ?: false) }

    /**
     * Each meal is converted by toMeal, with a null id, name or item list replaced by an empty
     * value.
     */
    override fun getInstitutionMeal(instituteId: String): Single<List<InstituteMeal>> =
        callSingle(statusApi.getInstitutionMeals(instituteId)).map { it.data.orEmpty().map { meal -> meal.toMeal() } }

    /**
     * mealPlanDate is sent unchanged as the date query, unlike the Long dates elsewhere that pass
     * through the parser.
     */
    override fun getPlannedMeal(instituteId: String, mealPlanDate: String): Single<List<InstituteMeal>> =
        callSingle(statusApi.getPlannedMeals(instituteId, mealPlanDate)).map { it.data.orEmpty().map { meal -> meal.toMeal() } }

    /**
     * Each day also gets its opening and closing hours parsed to millis by toOpeningHourDay.
     */
    override fun getInstitutionOpeningHours(instituteId: String): Single<List<OpeningHourDayModel>> =
        callSingle(statusApi.getOpeningHours(instituteId)).map { it.data.orEmpty().map { day -> day.toOpeningHourDay() } }

    override fun reportSleepWakeup(instituteId: String, items: List<ReportSleepWakeupItemLocal>): Single<BaseResult> =
        callSingle(
            statusApi.reportSleepWakeup(instituteId, ReportSleepWakeupRequest(items.map {
                // Each item's separate date and time are merged into one server date-time string
                // by convertToServerDateTime.
                ReportSleepWakeupItemRemote(it.childId, it.type, dateTimeParser.convertToServerDateTime(it.date, it.time), it.comment)
            }))
        ).map { BaseResult(it.message.orEmpty()) }

    override fun reportToiletDiapterStatus(instituteId: String, items: List<ReportToiletDiaperItem>): Single<BaseResult> =
        callSingle(
            statusApi.reportToiletDiaper(instituteId, ReportToiletDiaperRequest(items.map {
                // Child id, status and type are copied as they are, with no conversion.
                ReportToiletDiaperItemRemote(it.childId, it.status, it.type)
            }))
        ).map { BaseResult(it.message.orEmpty()) }

    override fun reportMeeting(instituteId: String, request: ReportMeetingRequest): Single<BaseResult> =
        callSingle(statusApi.reportMeeting(instituteId, ReportOnOffRemoteRequest(request.items.map {
            // Same empty-time rule as reportTrip, with onMeeting as the status flag.
            ReportOnOffItemRemote(it.id, it.type, it.onMeeting, if (it.isNow == true) "" else it.serverTime)
        }))).map { BaseResult(it.message.orEmpty()) }

    /**
     * A new ReportChildMoodRemoteModelMapper is created for this call, and its mapTo converts each
     * mood item.
     */
    override fun reportChildMood(instituteId: String, items: List<ReportChildMoodItemModel>): Single<BaseResult> =
        callSingle(statusApi.reportMood(instituteId, ReportMoodRemoteRequest(items.map { ReportChildMoodRemoteModelMapper().mapTo(it) })))
            .map { BaseResult(it.message.orEmpty()) }

    /**
     * The institution id comes from the request itself. A new ouch mapper, built with the shared
     * parser, turns the whole request into the body.
     */
    override fun reportChildOuch(request: ReportChildOuchRequestModel): Single<BaseResult> =
        callSingle(statusApi.reportOuch(request.institutionId, ReportChildrenOuchItemRemoteModelMapper(dateTimeParser).mapTo(request)))
            .map { BaseResult(it.message.orEmpty()) }

    private fun InstituteMealRemote.toMeal(): InstituteMeal =
        InstituteMeal(id.orEmpty(), name.orEmpty(), items.orEmpty().map { it.toMeal() })

    // An hour the parser cannot read counts as 0 millis.
    private fun OpeningHourDayRemote.toOpeningHourDay(): OpeningHourDayModel = OpeningHourDayModel(
        id = id,
        dayName = dayName.orEmpty(),
        openingHour = openingHour.orEmpty(),
        closingHour = closingHour.orEmpty(),
        openingHourMillis = dateTimeParser.convertFromServerTime(openingHour.orEmpty()) ?: 0L,
        closingHourMillis = dateTimeParser.convertFromServerTime(closingHour.orEmpty()) ?: 0L,
        isWeekend = isWeekend ?: false
    )
}
