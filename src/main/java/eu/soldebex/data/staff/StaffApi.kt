/*
 * Retrofit declarations for reading an institution's staff, either as a whole list or one search
 * page at a time. Each response is wrapped in BaseResponse.
 */
package eu.soldebex.data.staff

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.staff.entities.InstituteStaffRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StaffApi {

    /**
     * Returns all staff in one response and takes no paging parameters.
     */
    @GET("v1/institutions/{institution_id}/staff")
    fun getInstituteStaff(@Path("institution_id") institutionId: String): Single<BaseResponse<List<InstituteStaffRemote>>>

    /**
     * One page of the staff whose name matches query; meta.pagination describes the page.
     */
    @GET("v1/institutions/{institution_id}/staff/search")
    fun searchStaff(
        @Path("institution_id") institutionId: String,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("excluded_group_id") excludedGroupId: String,
        @Query("registration_status") registrationStatus: String
    ): Single<BaseResponse<List<InstituteStaffRemote>>>
}
