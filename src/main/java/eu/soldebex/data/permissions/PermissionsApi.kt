package eu.soldebex.data.permissions

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.PermissionGroupRemote
import eu.soldebex.data.entities.PermissionRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface PermissionsApi {

    @GET("v1/permissions")
    fun getPermissions(): Single<BaseResponse<List<PermissionGroupRemote>>>

    /**
     * The permissions of the signed-in user's role.
     */
    @GET("v1/users/permissions")
    fun getUserPermissions(): Single<BaseResponse<List<PermissionRemote>>>

    /**
     * The permissions the signed-in contact holds for the given children (comma separated ids).
     */
    @GET("v1/users/children-permissions")
    fun getChildContactPermissions(@Query("children_ids") childrenIds: String): Single<BaseResponse<List<PermissionRemote>>>
}
