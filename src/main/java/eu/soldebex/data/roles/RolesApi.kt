/*
 * Retrofit declarations for managing roles over HTTP: listing, reading, creating, editing,
 * bulk-updating, cloning and deleting roles, and adding or removing a role's users. Each call
 * returns an RxJava Single or Completable, so the request is only sent once it is subscribed to.
 * Create and clone return a CreateRoleResponse, while calls that only change state complete
 * without a body.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.entities.UpdateRolesRequest

import eu.soldebex.data.entities.CloneRoleRequest
import eu.soldebex.data.entities.CreateRoleRequest
import eu.soldebex.data.entities.CreateRoleResponse
import eu.soldebex.data.entities.EditRoleRequest
import eu.soldebex.data.entities.RoleDetailsResponse
import eu.soldebex.data.entities.RolesListResponse

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Company roles live under v1/company/roles, an institution's under v1/institutions/{id}/roles.
 */
interface RolesApi {

    /**
     * Takes the institution id in the path, unlike loadInstituteRoles, which reads
     * v1/institution-roles with no id; both return a RolesListResponse.
     */
    @GET("v1/institutions/{institution_id}/roles")
    fun loadInstitutionRoles(@Path("institution_id") institutionId: String): Single<RolesListResponse>

    @GET("v1/company/roles")
    fun loadCompanyRoles(): Single<RolesListResponse>

    @POST("v1/company/roles")
    fun createCompanyRole(@Body request: CreateRoleRequest): Single<CreateRoleResponse>

    /**
     * Sends a bare JSON array of items rather than a wrapping object; the Completable reports only
     * success or failure.
     */
    @PUT("v1/company/roles/bulk-update")
    fun companyRoleBulkUpdate(@Body roles: List<UpdateRolesRequest.UpdateRoleItem>): Completable

    @GET("v1/company/roles/{role_id}")
    fun loadCompanyRole(@Path("role_id") roleId: String): Single<RoleDetailsResponse>

    @PUT("v1/company/roles/{role_id}")
    fun editCompanyRole(@Body request: EditRoleRequest, @Path("role_id") roleId: String): Completable

    @DELETE("v1/company/roles/{role_id}")
    fun deleteCompanyRole(@Path("role_id") roleId: String): Completable

    @POST("v1/company/roles/{role_id}/clone")
    fun cloneCompanyRole(@Body request: CloneRoleRequest, @Path("role_id") roleId: String): Single<CreateRoleResponse>

    @POST("v1/company/roles/{role_id}/users/{user_id}")
    fun assignCompanyRoleToUser(@Path("role_id") roleId: String, @Path("user_id") userId: String): Completable

    @DELETE("v1/company/roles/{role_id}/users/{user_id}")
    fun removeCompanyRoleUser(@Path("role_id") roleId: String, @Path("user_id") userId: String): Completable

    /**
     * For institute roles, listing, creating, cloning and user assignment use the
     * v1/institution-roles prefix with no institution id, while bulk update, read, edit and delete
     * name the institution in the path.
     */
    @GET("v1/institution-roles")
    fun loadInstituteRoles(): Single<RolesListResponse>

    @POST("v1/institution-roles")
    fun createInstituteRole(@Body request: CreateRoleRequest): Single<CreateRoleResponse>

    @PUT("v1/institutions/{institution_id}/roles/bulk-update")
    fun instituteRoleBulkUpdate(
        @Path("institution_id") institutionId: String,
        @Body roles: List<UpdateRolesRequest.UpdateRoleItem>
    ): Completable

    @GET("v1/institutions/{institution_id}/roles/{role_id}")
    fun loadInstituteRole(
        @Path("role_id") roleId: String,
        @Path("institution_id") institutionId: String
    ): Single<RoleDetailsResponse>

    @PUT("v1/institutions/{institution_id}/roles/{role_id}")
    fun editInstituteRole(
        @Body request: EditRoleRequest,
        @Path("role_id") roleId: String,
        @Path("institution_id") institutionId: String
    ): Completable

    @DELETE("v1/institutions/{institution_id}/roles/{role_id}")
    fun deleteInstituteRole(
        @Path("role_id") roleId: String,
        @Path("institution_id") institutionId: String
    ): Completable

    @POST("v1/institution-roles/{role_id}/clone")
    fun cloneInstituteRole(@Body request: CloneRoleRequest, @Path("role_id") roleId: String): Single<CreateRoleResponse>

    @POST("v1/institution-roles/{role_id}/users/{user_id}")
    fun assignInstituteRoleToUser(@Path("role_id") roleId: String, @Path("user_id") userId: String): Completable

    @DELETE("v1/institution-roles/{role_id}/users/{user_id}")
    fun removeInstituteRoleUser(@Path("role_id") roleId: String, @Path("user_id") userId: String): Completable
}
