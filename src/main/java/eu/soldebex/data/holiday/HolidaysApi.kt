/*
 * Declares the Retrofit endpoints for holidays: creating, editing and deleting them, listing them
 * per institution, and reading details, replies and per-day attendance. It also covers answering
 * for children. Every call returns a cold Single of BaseResponse, so the request is made only on
 * subscription. A non-2xx status fails the Single with HttpException, which addHolidayFailure
 * turns into validation errors when the status is 400. Calls typed BaseResponse<Any> are read in
 * HolidaysRemoteResponses only for their message.
 */
package eu.soldebex.data.holiday

import eu.soldebex.data.entities.AddEditHolidayRemoteRequest
import eu.soldebex.data.entities.BaseResponse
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
import eu.soldebex.data.entities.HolidaysListResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface HolidaysApi {

    /**
     * Add and edit send the same AddEditHolidayRemoteRequest body; edit also puts the holiday id
     * in the path.
     */
    @POST("v1/holidays")
    fun addHoliday(@Body request: AddEditHolidayRemoteRequest): Single<BaseResponse<Any>>

    @PUT("v1/holidays/{holiday_id}")
    fun editHoliday(
        @Path("holiday_id") holidayId: String,
        @Body request: AddEditHolidayRemoteRequest
    ): Single<BaseResponse<Any>>

    @DELETE("v1/holidays/{holiday_id}")
    fun deleteHoliday(@Path("holiday_id") holidayId: String): Single<BaseResponse<Any>>

    /**
     * This is the paged v1 overload. The v2 overload below takes no page and returns the past and
     * upcoming lists that HolidayListRemoteModelMapper reads.
     */
    @GET("v1/institutions/{institution_id}/holidays")
    fun loadHolidays(
        @Path("institution_id") instituteId: String,
        @Query("page") page: Int
    ): Single<BaseResponse<HolidaysListResponse>>

    /**
     * The holidays grouped by month, without paging.
     */
    @GET("v2/institutions/{institution_id}/holidays")
    fun loadHolidays(@Path("institution_id") instituteId: String): Single<BaseResponse<HolidayListRemote>>

    /**
     * Retrofit leaves a null query value out of the URL, so a null childId sends no child_id
     * parameter at all.
     */
    @GET("v1/institutions/{institution_id}/holidays/{holiday_id}")
    fun loadHolidayDetails(
        @Path("institution_id") instituteId: String,
        @Path("holiday_id") holidayId: String,
        @Query("child_id") childId: String?
    ): Single<BaseResponse<HolidayFeedbackRemote>>

    /**
     * Same parameters and response type as the v1 call; only the version segment of the path
     * differs.
     */
    @GET("v3/institutions/{institution_id}/holidays/{holiday_id}")
    fun loadHolidayDetailsV3(
        @Path("institution_id") instituteId: String,
        @Path("holiday_id") holidayId: String,
        @Query("child_id") childId: String?
    ): Single<BaseResponse<HolidayFeedbackRemote>>

    /**
     * Keyed by holiday id alone, with no institution in the path; HolidaysDao caches this admin
     * view apart from the regular details.
     */
    @GET("v1/holidays/{holiday_id}/admin")
    fun loadHolidayAdminDetails(@Path("holiday_id") holidayId: String): Single<BaseResponse<HolidayFeedbackRemote>>

    /**
     * Returns both groups at once in HolidayRepliesModelData, whose reply and noReply are each a
     * DayRemote, as HolidayRepliesRemoteModelMapper shows.
     */
    @GET("v1/holidays/{holiday_id}/replies")
    fun loadHolidayReplies(@Path("holiday_id") holidayId: String): Single<BaseResponse<HolidayRepliesModelData>>

    /**
     * Pages through one group at a time: isReply picks the group, and the answer is a single
     * DayRemote instead of both groups.
     */
    @GET("v2/holidays/{holiday_id}/replies")
    fun loadHolidayReplies(
        @Path("holiday_id") holidayId: String,
        @Query("is_reply") isReply: Boolean,
        @Query("page") page: Int
    ): Single<BaseResponse<DayRemote>>

    /**
     * A single reply is posted as a HolidayReplyRequest, with no institution in the path.
     */
    @POST("v1/holidays/{holiday_id}/replies")
    fun replyToHoliday(
        @Path("holiday_id") holidayId: String,
        @Body reply: HolidayReplyRequest
    ): Single<BaseResponse<Any>>

    /**
     * Takes a list of per-child reply models, the shape HolidayReplyRemoteRequestModelMapper.mapTo
     * produces. It is sent with PUT and has no institution in the path.
     */
    @PUT("v1/holidays/{holiday_id}/children-replies")
    fun editReplyToHoliday(
        @Path("holiday_id") holidayId: String,
        @Body reply: List<HolidayReplyRemoteRequestModel>
    ): Single<BaseResponse<Any>>

    /**
     * Several children's replies go as one POST under the institution.
     */
    @POST("v1/institutions/{institution_id}/holidays/{holiday_id}/children-replies")
    fun replyChildrenToHoliday(
        @Path("institution_id") instituteId: String,
        @Path("holiday_id") holidayId: String,
        @Body reply: List<HolidayReplyRemoteRequestModel>
    ): Single<BaseResponse<Any>>

    /**
     * Retrofit repeats a list query once per element, so recipients [4, 9] becomes
     * recipients[]=4&recipients[]=9, and an empty list sends none. HolidayRangeRemoteModelMapper
     * reads a missing isDaysExist as false.
     */
    @GET("v1/institutions/{institution_id}/holidays/check-range")
    fun checkHolidaysExist(
        @Path("institution_id") institutionId: String,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("recipients[]") recipients: List<Int>
    ): Single<BaseResponse<HolidayRangeRemote>>

    /**
     * isComing is sent as is_coming; HolidayComingEntitiesRemoteModelMapper keeps only the entity
     * list of the answer.
     */
    @GET("v1/institutions/{institution_id}/holidays/{holiday_id}/days/{day_id}/entities")
    fun loadHolidayComingComingEntities(
        @Path("institution_id") instituteId: String,
        @Path("holiday_id") holidayId: String,
        @Path("day_id") dayId: String,
        @Query("is_coming") isComing: Boolean
    ): Single<BaseResponse<HolidayComingEntitiesResponseRemote>>

    /**
     * Adds class_id to the path. The answer also carries class info, which
     * HolidayClassComingEntitiesRemoteModelMapper turns into id and name.
     */
    @GET("v1/institutions/{institution_id}/holidays/{holiday_id}/days/{day_id}/classes/{class_id}/entities")
    fun loadHolidayClassComingComingEntities(
        @Path("institution_id") instituteId: String,
        @Path("holiday_id") holidayId: String,
        @Path("day_id") dayId: String,
        @Path("class_id") classId: String,
        @Query("is_coming") isComing: Boolean
    ): Single<BaseResponse<HolidayClassComingEntitiesResponseRemote>>

    /**
     * HolidayAllDaysRemoteModelMapper maps the answer day by day.
     */
    @GET("v1/institutions/{institution_id}/holidays/{holiday_id}/days")
    fun loadHolidayAllDays(
        @Path("institution_id") institutionId: String,
        @Path("holiday_id") holidayId: String
    ): Single<BaseResponse<HolidayAllDayResponseRemote>>
}
