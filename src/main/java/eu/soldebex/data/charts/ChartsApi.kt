/*
 * Declares three Retrofit GETs for the attendance charts of an institution, a class or a group,
 * all returning one AttendanceChartRemote inside BaseResponse.
 */
package eu.soldebex.data.charts

import eu.soldebex.data.entities.AttendanceChartRemote
import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface ChartsApi {

    @GET("v1/institutions/{institution_id}/charts/attendance")
    fun getInstituteAttendanceChart(@Path("institution_id") institutionId: String): Single<BaseResponse<AttendanceChartRemote>>

    /**
     * The class chart path carries only the class id, with no institution segment, unlike the
     * group chart.
     */
    @GET("v1/classes/{class_id}/charts/attendance")
    fun getClassAttendanceChart(@Path("class_id") classId: String): Single<BaseResponse<AttendanceChartRemote>>

    @GET("v1/institutions/{institution_id}/groups/{group_id}/charts/attendance")
    fun getGroupAttendanceChart(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String
    ): Single<BaseResponse<AttendanceChartRemote>>
}
