/*
 * Retrofit declarations for staff: adding staff to an institution, first checking whether an email
 * or mobile may be added, and reading or editing one staff member and their institutions. All
 * answers come wrapped in BaseResponse inside a Single.
 */
package eu.soldebex.data.employee

import eu.soldebex.data.employee.entities.AddStaffRemoteRequest
import eu.soldebex.data.employee.entities.CanAddStaffRemote
import eu.soldebex.data.employee.entities.EditEmployeeSuccessRemote
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ClassStaffRemote
import eu.soldebex.data.entities.EmployeeModelData
import eu.soldebex.data.entities.EmployeeModelRequest
import eu.soldebex.data.entities.RegInfoInstitutionModelRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface EmployeeApi {

    @POST("v1/institutions/{institution_id}/staff")
    fun createStaff(
        @Path("institution_id") institutionId: String,
        @Body request: AddStaffRemoteRequest
    ): Single<BaseResponse<ClassStaffRemote>>

    /**
     * email and mobile are both nullable, and Retrofit drops a null query parameter, so the check
     * can be made with either one alone.
     */
    @GET("v1/institutions/{institution_id}/staff/can-add")
    fun canAddStaff(
        @Path("institution_id") institutionId: String,
        @Query("email") email: String?,
        @Query("mobile") mobile: String?
    ): Single<BaseResponse<CanAddStaffRemote>>

    /**
     * Here institution_id goes as a query parameter, while the staff id sits in the path.
     */
    @GET("v1/staff/{staff_id}")
    fun getEmployeeDetails(
        @Path("staff_id") staffId: String,
        @Query("institution_id") institutionId: String
    ): Single<BaseResponse<EmployeeModelData>>

    /**
     * The edit carries no institution id in its URL; only the path id and the body are sent.
     */
    @PUT("v1/staff/{staff_id}")
    fun editEmployeeDetails(
        @Path("staff_id") staffId: String,
        @Body request: EmployeeModelRequest
    ): Single<BaseResponse<EditEmployeeSuccessRemote>>

    @GET("v1/staff/{staff_id}/institutions")
    fun getEmployeeInstitutions(
        @Path("staff_id") staffId: String,
        @Query("institution_id") institutionId: String
    ): Single<BaseResponse<List<RegInfoInstitutionModelRemote>>>
}
