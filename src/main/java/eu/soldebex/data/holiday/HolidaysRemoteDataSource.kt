/*
 * Serves holidays from the remote API. Each method converts domain arguments to request objects
 * with the injected mappers, calls HolidaysApi, unwraps the response's data field into domain
 * models and ends the chain in callSingle from BaseRemoteDataSource. When data is null, some reads
 * return an empty default model and others fail with ParseResponseException. The two methods that
 * submit replies for children turn HTTP 409 and 400 errors into domain exceptions built from the
 * parsed error body. The class keeps no state of its own beyond the constructor dependencies, so
 * the methods can be called in any order.
 */
package eu.soldebex.data.holiday

import com.google.gson.Gson
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddEditHolidayRequest
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.entities.BaseErrorResponse
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayAllDaysModel
import com.soldebex.domain.entities.HolidayComingEntitiesModel
import com.soldebex.domain.entities.HolidayComingGroupModel
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayList
import com.soldebex.domain.entities.HolidayRange
import com.soldebex.domain.entities.HolidayRepliesModel
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.ValidationErrorsResponse
import com.soldebex.domain.entities.exceptions.EventInThePastException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.holiday.HolidayReplyRequestModel
import com.soldebex.domain.holiday.HolidaysDataSource

import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AddEditHolidayRemoteRequest
import eu.soldebex.data.entities.AttendingRemoteRequest
import eu.soldebex.data.entities.DayRemote
import eu.soldebex.data.entities.HolidayAllDayResponseRemote
import eu.soldebex.data.entities.HolidayClassComingEntitiesResponseRemote
import eu.soldebex.data.entities.HolidayComingEntitiesResponseRemote
import eu.soldebex.data.entities.HolidayFeedbackRemote
import eu.soldebex.data.entities.HolidayListRemote
import eu.soldebex.data.entities.HolidayRangeRemote
import eu.soldebex.data.entities.HolidayRepliesModelData
import eu.soldebex.data.entities.HolidayReplyRemoteRequestModel
import eu.soldebex.data.entities.HolidayReplyRequest
import eu.soldebex.data.entities.RemoteMeta

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.HttpException

/**
 * Holds one API client and one mapper per remote/domain pair. ModelMapper converts both ways,
 * mapFromWith towards the domain and mapToWith towards the remote type, while UniModelMapper is
 * used only in the mapFromWith direction.
 */
class HolidaysRemoteDataSource(
    private val holidayApi: HolidaysApi,
    private val remoteHolidayMapper: ModelMapper<HolidayFeedbackRemote, HolidayFeedbackModel>,
    private val remoteHolidayRepliesModelMapper: ModelMapper<HolidayRepliesModelData, HolidayRepliesModel>,
    private val addEditHolidayRequestModelMapper: ModelMapper<AddEditHolidayRequest, AddEditHolidayRemoteRequest>,
    private val attendingRemoteRequestRequestModelMapper: ModelMapper<AttendingRemoteRequest, AttendingModel>,
    private val holidayRangeRemoteModelMapper: ModelMapper<HolidayRangeRemote, HolidayRange>,
    private val holidayComingEntitiesResponseMapper: UniModelMapper<HolidayComingEntitiesResponseRemote, HolidayComingEntitiesModel>,
    private val holidayClassComingEntitiesResponseMapper: UniModelMapper<HolidayClassComingEntitiesResponseRemote, HolidayComingEntitiesModel>,
    private val holidayAllDaysMapper: UniModelMapper<HolidayAllDayResponseRemote, HolidayAllDaysModel>,
    private val holidayReplyRemoteRequestModelMapper: ModelMapper<HolidayReplyRemoteRequestModel, HolidayReplyRequestModel>,
    private val remoteHolidayListMapper: ModelMapper<HolidayListRemote, HolidayList>,
    private val dayRemoteModelMapper: ModelMapper<DayRemote, DayModel>,
    private val paginationMetaRemoteMapper: ModelMapper<RemoteMeta, MetaModel>
) : BaseRemoteDataSource(), HolidaysDataSource {

    override fun addHoliday(
        holiday: AddEditHolidayRequest
    ): Single<BaseResult> =
        holiday.mapFromWith(addEditHolidayRequestModelMapper)
            .let {
                // The response passes through addHolidayResponse inside the chain that callSingle
                // wraps, so an error raised during that conversion also reaches addHolidayFailure.
                holidayApi.addHoliday(it)
                    .flatMap(::addHolidayResponse)
                    .callSingle(::addHolidaySuccess, ::addHolidayFailure)
            }

    override fun editHoliday(
        holidayId: String,
        holiday: AddEditHolidayRequest
    ): Single<BaseResult> =
        holiday.mapFromWith(addEditHolidayRequestModelMapper)
            .let {
                // The holiday id goes in the path and the mapped body is the same request type
                // addHoliday sends, so creating and editing share one mapper.
                holidayApi.editHoliday(holidayId, it)
                    .flatMap(::editHolidayResponse)
                    .callSingle(::editHolidaySuccess, ::editHolidayFailure)
            }

    override fun loadHolidays(instituteId: String, page: Int): Single<List<HolidayFeedbackModel>> =
        holidayApi.loadHolidays(instituteId = instituteId, page = page)
            .flatMap {
                // A missing data or holidays field gives an empty list rather than an error, so a
                // page past the end reads as zero holidays.
                Single.just(it.data?.holidays?.mapFromWith(remoteHolidayMapper)
                        ?: listOf())
            }.callSingle()

    override fun loadHolidays(instituteId: String): Single<HolidayList> =
        holidayApi.loadHolidays(instituteId = instituteId)
            .flatMap {
                // Without a page argument the whole HolidayList is mapped, and a null data field
                // falls back to a default HolidayList().
                Single.just(it.data?.mapFromWith(remoteHolidayListMapper)
                        ?: HolidayList())
            }.callSingle()

    /**
     * Each AttendingModel is converted to its remote form with mapToWith and wrapped in one
     * HolidayReplyRequest.
     */
    override fun replyToHoliday(holidayId: String, replies: List<AttendingModel>): Single<String> =
        holidayApi.replyToHoliday(
            holidayId = holidayId,
            reply = HolidayReplyRequest(
                holidayDays = replies.mapToWith(attendingRemoteRequestRequestModelMapper)
            )
        )
            .callSingle()
            .flatMap(::replyToHolidayResponse)

    /**
     * shouldHandleError and handleCreateEditError are passed to callSingle as its handleError and
     * transform hooks, so that 409 and 400 responses can surface as domain exceptions.
     */
    override fun replyChildrenToHoliday(
        instituteId: String,
        holidayId: String,
        replies: List<HolidayReplyRequestModel>
    ): Single<String> =
        holidayApi.replyChildrenToHoliday(
            instituteId = instituteId,
            holidayId = holidayId,
            reply = replies
                .mapToWith(holidayReplyRemoteRequestModelMapper)
        )
            .flatMap(::replyChildrenResponse)
            .callSingle(
                handleError = ::shouldHandleError,
                transform = ::handleCreateEditError
            )

    /**
     * Uses the same reply mapping and error hooks as replyChildrenToHoliday but without an
     * institute id.
     */
    override fun editReplyToHoliday(holidayId: String, replies: List<HolidayReplyRequestModel>): Single<String> =
        holidayApi.editReplyToHoliday(
            holidayId = holidayId,
            reply = replies
                .mapToWith(holidayReplyRemoteRequestModelMapper)
        )
            .flatMap(::editReplyResponse)
            .callSingle(
                handleError = ::shouldHandleError,
                transform = ::handleCreateEditError
            )

    /**
     * Only an HttpException with code 409 or 400 returns true. A 500 response or a non-HTTP
     * Throwable, for example an IOException, returns false.
     */
    private fun shouldHandleError(throwable: Throwable): Boolean =
        throwable is HttpException && (throwable.code() == 409 || throwable.code() == 400)

    private fun handleCreateEditError(throwable: Throwable): Single<String> =
        if (throwable is HttpException) {
            handleHttpException(throwable)
        } else {
            // Throwables that are not HTTP errors are re-emitted unchanged.
            Single.error(throwable)
        }

    // 409: the event already lies in the past; 400: the body carries validation errors
    private fun handleHttpException(throwable: HttpException): Single<String> =
        when (throwable.code()) {
            409 -> {
                // errorBody().string() consumes the OkHttp body, so it can be read only once. If
                // the body is null, Gson returns null and the exception gets a null message.
                val errorResponse = Gson().fromJson(
                    throwable.response()?.errorBody()?.string(),
                    BaseErrorResponse::class.java
                )
                Single.error(EventInThePastException(errorResponse?.message))
            }
            400 -> {
                val errorResponse = Gson().fromJson(
                    throwable.response()?.errorBody()?.string(),
                    ValidationErrorsResponse::class.java
                )
                // A missing validation list becomes emptyList(), so ValidationErrorsException
                // always receives a non-null list.
                Single.error(ValidationErrorsException(errorResponse?.message, errorResponse?.data ?: emptyList()))
            }
            else -> {
                // Any other status code keeps the original HttpException.
                Single.error(throwable)
            }
        }

    override fun loadHolidayDetails(
        instituteId: String,
        holidayId: String,
        childId: String?
    ): Single<HolidayFeedbackModel> =
        holidayApi.loadHolidayDetails(instituteId, holidayId, childId)
            .flatMap {
                // The !! throws NullPointerException when data is absent. Because it runs inside
                // flatMap, RxJava delivers it as the Single's error.
                Single.just(remoteHolidayMapper.mapFrom(it.data!!))
            }
            .callSingle()

    override fun loadHolidayDetailsV3(
        instituteId: String,
        holidayId: String,
        childId: String?
    ): Single<HolidayFeedbackModel> =
        holidayApi.loadHolidayDetailsV3(instituteId, holidayId, childId)
            .flatMap {
                // Same mapping as loadHolidayDetails, applied to the V3 endpoint's response.
                Single.just(remoteHolidayMapper.mapFrom(it.data!!))
            }
            .callSingle()

    override fun loadHolidayAdminDetails(
        instituteId: String,
        holidayId: String
    ): Single<HolidayFeedbackModel> =
        holidayApi.loadHolidayAdminDetails(holidayId)
            .flatMap {
                if (it.data != null) {
                    // Logs the day count. When days is null, toString() on the null Int gives the
                    // text "null" instead of throwing.
                    logDebug(it.data.days?.size.toString())
                    Single.just(remoteHolidayMapper.mapFrom(it.data))
                } else {
                    // Unlike loadHolidayDetails, a null data field fails with
                    // ParseResponseException rather than NullPointerException.
                    Single.error(ParseResponseException())
                }
            }
            .callSingle()

    override fun loadHolidayReplies(holidayId: String): Single<HolidayRepliesModel> =
        holidayApi.loadHolidayReplies(holidayId)
            .flatMap {
                if (it.data != null) {
                    // The summary replies endpoint also requires data and fails with
                    // ParseResponseException without it.
                    Single.just(remoteHolidayRepliesModelMapper.mapFrom(it.data))
                } else {
                    Single.error(ParseResponseException())
                }
            }
            .callSingle()

    override fun loadHolidayReplies(
        holidayId: String,
        isReplied: Boolean,
        page: Int): Single<PagedList<HolidayComingGroupModel>> =
        holidayApi.loadHolidayReplies(
            holidayId = holidayId,
            isReply = isReplied,
            page = page
        )
            .flatMap { data ->
                val classes = (data.data?.mapFromWith(dayRemoteModelMapper) ?: DayModel()).classes

                // Missing pagination meta falls back to MetaModel(), so PagedList always receives
                // a meta object.
                val meta = data.meta?.mapFromWith(paginationMetaRemoteMapper) ?: MetaModel()

                Single.just(PagedList(classes, meta))
            }
            .callSingle()

    override fun checkHolidaysExist(
        institutionId: String,
        startDate: String,
        endDate: String,
        recipients: List<Int>
    ): Single<HolidayRange> =
        holidayApi.checkHolidaysExist(
            institutionId = institutionId,
            endDate = endDate,
            startDate = startDate,
            recipients = recipients
        )
            .flatMap {
                if (it.data != null) {
                    // The returned HolidayRange describes existing holidays for the given date
                    // range and recipient ids. A null data field is an error, not an empty range.
                    Single.just(it.data.mapFromWith(holidayRangeRemoteModelMapper))
                } else {
                    Single.error(ParseResponseException())
                }
            }.callSingle()

    override fun deleteHoliday(holidayId: String): Single<BaseResult> =
        holidayApi.deleteHoliday(holidayId)
            .flatMap { deleteHolidayResponse(it) }
            .callSingle()

    override fun loadHolidayComingEntities(
        instituteId: String,
        holidayId: String,
        dayId: String,
        isComing: Boolean
    ): Single<HolidayComingEntitiesModel> =
        holidayApi.loadHolidayComingComingEntities(
            instituteId = instituteId,
            holidayId = holidayId,
            dayId = dayId,
            isComing = isComing
        )
            .flatMap {
                // A null data field yields an empty HolidayComingEntitiesModel(), so a day with no
                // answers is not an error.
                Single.just(
                    it.data?.mapFromWith(holidayComingEntitiesResponseMapper)
                        ?: HolidayComingEntitiesModel()
                )
            }.callSingle()

    override fun loadHolidayClassComingEntities(
        instituteId: String,
        holidayId: String,
        dayId: String,
        classId: String,
        isComing: Boolean
    ): Single<HolidayComingEntitiesModel> =
        holidayApi.loadHolidayClassComingComingEntities(
            instituteId = instituteId,
            holidayId = holidayId,
            dayId = dayId,
            classId = classId,
            isComing = isComing
        )
            .flatMap {
                // Class-scoped variant that returns the same domain type as the institute-wide
                // call, but through its own response mapper.
                Single.just(
                    it.data?.mapFromWith(holidayClassComingEntitiesResponseMapper)
                        ?: HolidayComingEntitiesModel()
                )
            }.callSingle()

    override fun loadHolidayAllDays(
        institutionId: String,
        holidayId: String
    ): Single<HolidayAllDaysModel> =
        holidayApi.loadHolidayAllDays(
            institutionId = institutionId,
            holidayId = holidayId
        )
            .flatMap {
                // Returns a default HolidayAllDaysModel() when the response carries no data.
                Single.just(
                    it.data?.mapFromWith(holidayAllDaysMapper)
                        ?: HolidayAllDaysModel()
                )
            }.callSingle()

    override fun saveHoliday(holiday: HolidayFeedbackModel): Completable {
        TODO("not implemented")
    }

    override fun saveHolidayAdmin(holiday: HolidayFeedbackModel): Completable {
        TODO("not implemented")
    }

    override fun saveHolidays(
        instituteId: String,
        page: Int,
        holidays: List<HolidayFeedbackModel>
    ): Completable {
        TODO("not implemented")
    }

    override fun deleteHolidays(instituteId: String, page: Int): Completable {
        TODO("not implemented")
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }
}
