/*
 * Declares the Retrofit endpoints of the calendar: week lists for an institution, a user, a child
 * or an employee, month overviews, and the items of one day, each wrapped in BaseResponse. The
 * week endpoints share week and year parameters, and the "my" variants add an optional child_id
 * query value.
 */
package eu.soldebex.data.calendar

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CalendarDayItemsRemoteModel
import eu.soldebex.data.entities.CalendarMonthOverviewResponse
import eu.soldebex.data.entities.CalendarWeekRemoteModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A null week or year is left out of the query, so the server answers for the current one.
 */
interface CalendarApi {

    @GET("v1/institutions/{institution_id}/calendar")
    fun loadInstitutionCalendar(
        @Path("institution_id") institutionId: String,
        @Query("week") week: String?,
        @Query("year") year: String?
    ): Single<BaseResponse<List<CalendarWeekRemoteModel>>>

    /**
     * Loads a user's week, where child_id is an optional query value. loadChildCalendar instead
     * carries the child in the path.
     */
    @GET("v1/institutions/{institution_id}/users/{user_id}/calendar")
    fun loadMyCalendar(
        @Path("institution_id") institutionId: String,
        @Path("user_id") userId: String,
        @Query("week") week: String?,
        @Query("year") year: String?,
        @Query("child_id") childId: String?
    ): Single<BaseResponse<List<CalendarWeekRemoteModel>>>

    @GET("v1/institutions/{institution_id}/children/{child_id}/calendar")
    fun loadChildCalendar(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("week") week: String?,
        @Query("year") year: String?
    ): Single<BaseResponse<List<CalendarWeekRemoteModel>>>

    /**
     * Employees have their own path segment but take the same optional week and year as the user
     * calendar.
     */
    @GET("v1/institutions/{institution_id}/employees/{user_id}/calendar")
    fun loadEmployeeCalendar(
        @Path("institution_id") institutionId: String,
        @Path("user_id") userId: String,
        @Query("week") week: String?,
        @Query("year") year: String?
    ): Single<BaseResponse<List<CalendarWeekRemoteModel>>>

    /**
     * months is required, unlike week and year, and is sent exactly as the caller formats it.
     */
    @GET("v1/institutions/{institution_id}/calendar/month-overview")
    fun loadInstitutionCalendarMonthOverview(
        @Path("institution_id") institutionId: String,
        @Query("months") months: String
    ): Single<BaseResponse<List<CalendarMonthOverviewResponse>>>

    /**
     * Uses the my-calendar path, so the request names no user. Only the institution and an
     * optional child_id appear in it.
     */
    @GET("v1/institutions/{institution_id}/my-calendar/month-overview")
    fun loadMyCalendarMonthOverview(
        @Path("institution_id") institutionId: String,
        @Query("months") months: String,
        @Query("child_id") childId: String?
    ): Single<BaseResponse<List<CalendarMonthOverviewResponse>>>

    /**
     * date is a required query value, and this institution variant takes no child filter, unlike
     * loadMyCalendarDay.
     */
    @GET("v1/institutions/{institution_id}/calendar/day")
    fun loadInstitutionCalendarDay(
        @Path("institution_id") institutionId: String,
        @Query("date") date: String
    ): Single<BaseResponse<List<CalendarDayItemsRemoteModel>>>

    @GET("v1/institutions/{institution_id}/my-calendar/day")
    fun loadMyCalendarDay(
        @Path("institution_id") institutionId: String,
        @Query("date") date: String,
        @Query("child_id") childId: String?
    ): Single<BaseResponse<List<CalendarDayItemsRemoteModel>>>
}
