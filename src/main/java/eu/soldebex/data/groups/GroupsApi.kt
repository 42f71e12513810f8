/*
 * Retrofit endpoints for institution groups: list, create, read and delete groups, read statuses,
 * read and write settings, and list, add and remove members. Every path except creation is nested
 * under an institution id. Each call returns a Single of BaseResponse that performs the request on
 * subscription.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.entities.NewGroupRequestRemote

import eu.soldebex.data.entities.AddGroupMembersRemoteRequest
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.GroupMembersRemote
import eu.soldebex.data.entities.GroupStatusesResponse
import eu.soldebex.data.entities.GroupsDetailsRemote
import eu.soldebex.data.entities.GroupsRemote
import eu.soldebex.data.entities.RemoveGroupMembersRemoteRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GroupsApi {

    /**
     * Groups in the list come back as ClassRemote items, not as GroupsRemote.
     */
    @GET("v1/institutions/{institution_id}/groups")
    fun getGroupList(@Path("institution_id") institutionId: String): Single<BaseResponse<List<ClassRemote>>>

    /**
     * Creation is the only call with no institution segment in its path.
     */
    @POST("v1/groups")
    fun createGroup(@Body request: NewGroupRequestRemote): Single<BaseResponse<Any>>

    @GET("v1/institutions/{institution_id}/groups/{group_id}")
    fun getGroupDetails(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String
    ): Single<BaseResponse<GroupsDetailsRemote>>

    @DELETE("v1/institutions/{institution_id}/groups/{group_id}")
    fun deleteGroup(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String
    ): Single<BaseResponse<Any>>

    /**
     * Puts the status type in the path and returns the same GroupsDetailsRemote shape as
     * getGroupDetails.
     */
    @GET("v1/institutions/{institution_id}/groups/{group_id}/statuses/{status_type}")
    fun getGroupStatusDetails(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String,
        @Path("status_type") statusType: String
    ): Single<BaseResponse<GroupsDetailsRemote>>

    /**
     * Fetches the statuses of one group as a GroupStatusesResponse.
     */
    @GET("v1/institutions/{institution_id}/groups/{group_id}/statuses")
    fun getGroupStatuses(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String
    ): Single<BaseResponse<GroupStatusesResponse>>

    @GET("v1/institutions/{institution_id}/groups/{group_id}/settings")
    fun getGroupSettings(
        @Path("group_id") groupId: String,
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<GroupsRemote>>

    /**
     * Sends a GroupsRemote as the body, the same type getGroupSettings returns, so a loaded object
     * can be changed and sent back.
     */
    @PUT("v1/institutions/{institution_id}/groups/{group_id}/settings")
    fun editGroupSettings(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String,
        @Body settings: GroupsRemote
    ): Single<BaseResponse<Any>>

    /**
     * query is non-null and always sent, so an empty string still adds query= to the URL.
     */
    @GET("v1/institutions/{institution_id}/groups/{group_id}/members")
    fun loadGroupMembers(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String,
        @Query("query") query: String
    ): Single<BaseResponse<GroupMembersRemote>>

    /**
     * Adds the members listed in the request body.
     */
    @POST("v1/institutions/{institution_id}/groups/{group_id}/members")
    fun addGroupMembers(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String,
        @Body request: AddGroupMembersRemoteRequest
    ): Single<BaseResponse<Any>>

    @HTTP(method = "DELETE", path = "v1/institutions/{institution_id}/groups/{group_id}/members", hasBody = true)
    fun removeGroupMembers(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String,
        @Body request: RemoveGroupMembersRemoteRequest
    ): Single<BaseResponse<Any>>
}
