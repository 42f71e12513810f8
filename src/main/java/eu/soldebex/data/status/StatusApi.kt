/*
 * Retrofit declarations for reporting the daily status of children and staff: check-in and
 * check-out, sleep, toilet or diaper, leave, trip, bus, meeting, mood and ouch reports, plus
 * lookups for meals, opening hours, vacation overlaps and attendance conflicts. Most calls are
 * scoped by the institution id in the path, while check-in with pickup and leave edits are
 * addressed by child or leave id. Each returns an RxJava Single of a BaseResponse, sent on
 * subscription.
 */
package eu.soldebex.data.status

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildPickupRequest
import eu.soldebex.data.entities.ReportChildOuchModelRemote
import eu.soldebex.data.status.entities.ReportMoodRemoteRequest
import eu.soldebex.data.status.entities.AttendanceConflictRequest
import eu.soldebex.data.status.entities.CheckInRequest
import eu.soldebex.data.status.entities.EditLeaveRemoteRequest
import eu.soldebex.data.status.entities.ReportLeaveRemoteRequest
import eu.soldebex.data.status.entities.ReportOnOffRemoteRequest
import eu.soldebex.data.status.entities.ConflictCheckRemote
import eu.soldebex.data.status.entities.InstituteMealRemote
import eu.soldebex.data.status.entities.OpeningHourDayRemote
import eu.soldebex.data.status.entities.ReportSleepWakeupRequest
import eu.soldebex.data.status.entities.ReportToiletDiaperRequest
import eu.soldebex.data.status.entities.VacationsOverlappingRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface StatusApi {

    /**
     * checkIn and checkOut send the same CheckInRequest body and differ only in their endpoint.
     */
    @POST("v1/institutions/{institution_id}/check-in")
    fun checkIn(
        @Path("institution_id") institutionId: String,
        @Body request: CheckInRequest
    ): Single<BaseResponse<Any>>

    /**
     * Checks in a single child, addressed by child id rather than institution, and sends the
     * pickup details with it.
     */
    @POST("v1/children/{child_id}/check-in")
    fun checkInWithPickUp(
        @Path("child_id") childId: String,
        @Body request: ChildPickupRequest
    ): Single<BaseResponse<Any>>

    /**
     * children and staff are comma separated ids; the dates are server dates.
     */
    @GET("v1/institutions/{institution_id}/vacations/overlapping")
    fun checkVacationsOverlapping(
        @Path("institution_id") institutionId: String,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("children") children: String,
        @Query("staff") staff: String
    ): Single<BaseResponse<VacationsOverlappingRemote>>

    /**
     * Uses POST for a check so the children and their attending days can travel in the body; the
     * reply's data says whether a conflict exists.
     */
    @POST("v1/institutions/{institution_id}/attendance/conflict-check")
    fun checkAttendanceConflict(
        @Path("institution_id") institutionId: String,
        @Body request: AttendanceConflictRequest
    ): Single<BaseResponse<ConflictCheckRemote>>

    @GET("v1/institutions/{institution_id}/meals")
    fun getInstitutionMeals(@Path("institution_id") institutionId: String): Single<BaseResponse<List<InstituteMealRemote>>>

    /**
     * Returns the same meal type as getInstitutionMeals, limited to the meals planned for the
     * given date string.
     */
    @GET("v1/institutions/{institution_id}/meals/planned")
    fun getPlannedMeals(
        @Path("institution_id") institutionId: String,
        @Query("date") date: String
    ): Single<BaseResponse<List<InstituteMealRemote>>>

    @GET("v1/institutions/{institution_id}/opening-hours")
    fun getOpeningHours(@Path("institution_id") institutionId: String): Single<BaseResponse<List<OpeningHourDayRemote>>>

    @POST("v1/institutions/{institution_id}/statuses/sleep")
    fun reportSleepWakeup(
        @Path("institution_id") institutionId: String,
        @Body request: ReportSleepWakeupRequest
    ): Single<BaseResponse<Any>>

    @POST("v1/institutions/{institution_id}/statuses/toilet-diaper")
    fun reportToiletDiaper(
        @Path("institution_id") institutionId: String,
        @Body request: ReportToiletDiaperRequest
    ): Single<BaseResponse<Any>>

    @POST("v1/institutions/{institution_id}/check-out")
    fun checkOut(
        @Path("institution_id") institutionId: String,
        @Body request: CheckInRequest
    ): Single<BaseResponse<Any>>

    @POST("v1/institutions/{institution_id}/statuses/leave")
    fun reportLeave(
        @Path("institution_id") institutionId: String,
        @Body request: ReportLeaveRemoteRequest
    ): Single<BaseResponse<Any>>

    /**
     * Child and staff leaves are edited through separate paths keyed only by the leave id, and
     * both send an EditLeaveRemoteRequest.
     */
    @PUT("v1/children/leaves/{leave_id}")
    fun editChildLeave(@Path("leave_id") leaveId: String, @Body request: EditLeaveRemoteRequest): Single<BaseResponse<Any>>

    @PUT("v1/staff/leaves/{leave_id}")
    fun editStaffLeave(@Path("leave_id") leaveId: String, @Body request: EditLeaveRemoteRequest): Single<BaseResponse<Any>>

    /**
     * Trip, bus and meeting reports share ReportOnOffRemoteRequest; only the status segment of the
     * path differs.
     */
    @POST("v1/institutions/{institution_id}/statuses/trip")
    fun reportTrip(
        @Path("institution_id") institutionId: String,
        @Body request: ReportOnOffRemoteRequest
    ): Single<BaseResponse<Any>>

    @POST("v1/institutions/{institution_id}/statuses/bus")
    fun reportBus(
        @Path("institution_id") institutionId: String,
        @Body request: ReportOnOffRemoteRequest
    ): Single<BaseResponse<Any>>

    @POST("v1/institutions/{institution_id}/statuses/meeting")
    fun reportMeeting(
        @Path("institution_id") institutionId: String,
        @Body request: ReportOnOffRemoteRequest
    ): Single<BaseResponse<Any>>

    @POST("v1/institutions/{institution_id}/statuses/mood")
    fun reportMood(
        @Path("institution_id") institutionId: String,
        @Body request: ReportMoodRemoteRequest
    ): Single<BaseResponse<Any>>

    /**
     * The body is the remote ouch model itself rather than a request wrapper like the other status
     * reports use.
     */
    @POST("v1/institutions/{institution_id}/statuses/ouch")
    fun reportOuch(
        @Path("institution_id") institutionId: String,
        @Body request: ReportChildOuchModelRemote
    ): Single<BaseResponse<Any>>
}
