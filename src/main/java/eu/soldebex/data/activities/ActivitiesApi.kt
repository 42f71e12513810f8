/*
 * Retrofit declarations for an institution's activities. They list, create, read and delete
 * activities, list their children and replies, and manage single replies with status changes and
 * comments. Every call is scoped by an institution id path segment and returns a Single of
 * BaseResponse. The list calls take a page query parameter, and calls whose payload goes unused
 * declare BaseResponse<Any>.
 */
package eu.soldebex.data.activities

import eu.soldebex.data.entities.ActivityDetailsRemoteModel
import eu.soldebex.data.entities.AddChildActivityReplyRequestRemote
import eu.soldebex.data.entities.AddCommentRequest
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildActivityReplyResponseRemoteItem
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.CreateChildActivityRequestRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ActivitiesApi {

    /**
     * page is passed through unchanged as a query parameter.
     */
    @GET("v1/institutions/{institution_id}/activities")
    fun loadActivities(
        @Path("institution_id") instituteId: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<ActivityDetailsRemoteModel>>>

    /**
     * Create posts to the same path as the list and is told apart only by the HTTP method; the
     * body carries the new activity.
     */
    @POST("v1/institutions/{institution_id}/activities")
    fun createChildActivity(
        @Path("institution_id") institutionId: String,
        @Body request: CreateChildActivityRequestRemote
    ): Single<BaseResponse<Any>>

    /**
     * Uses the same ActivityDetailsRemoteModel as the items of the activity list.
     */
    @GET("v1/institutions/{institution_id}/activities/{activity_id}")
    fun loadActivityDetails(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String
    ): Single<BaseResponse<ActivityDetailsRemoteModel>>

    @DELETE("v1/institutions/{institution_id}/activities/{activity_id}")
    fun deleteActivity(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String
    ): Single<BaseResponse<Any>>

    /**
     * status is sent as free text, and no accepted values are checked here.
     */
    @GET("v1/institutions/{institution_id}/activities/{activity_id}/children")
    fun loadActivityChildren(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Query("status") status: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<ChildModelRemote>>>

    /**
     * The list items share their type with the single reply returned by getChildActivityReply.
     */
    @GET("v1/institutions/{institution_id}/activities/{activity_id}/replies")
    fun loadActivityReplies(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<ChildActivityReplyResponseRemoteItem>>>

    /**
     * A reply is added through its child. Get, edit and delete address the reply directly under
     * the activity.
     */
    @POST("v1/institutions/{institution_id}/activities/{activity_id}/children/{child_id}/replies")
    fun addChildActivityReply(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("child_id") childId: String,
        @Body request: AddChildActivityReplyRequestRemote
    ): Single<BaseResponse<Any>>

    @GET("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}")
    fun getChildActivityReply(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String
    ): Single<BaseResponse<ChildActivityReplyResponseRemoteItem>>

    /**
     * Edit sends a PUT to the same path that get reads, reusing the add-reply body type.
     */
    @PUT("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}")
    fun editChildActivityReply(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String,
        @Body request: AddChildActivityReplyRequestRemote
    ): Single<BaseResponse<Any>>

    @DELETE("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}")
    fun deleteActivityReply(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String
    ): Single<BaseResponse<Any>>

    /**
     * Carries no body; the path suffix alone sets the reply to done.
     */
    @PUT("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/done")
    fun markReplyAsDone(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String
    ): Single<BaseResponse<Any>>

    /**
     * The counterpart of markReplyAsDone; only the path suffix differs.
     */
    @PUT("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/pending")
    fun markReplyAsPending(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String
    ): Single<BaseResponse<Any>>

    /**
     * Comments are paged like the other lists, one reply at a time.
     */
    @GET("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/comments")
    fun loadReplyComments(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<CommentModelRemote>>>

    /**
     * Unlike the other writes, this call returns the created comment, so a caller can show it
     * without reloading.
     */
    @POST("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/comments")
    fun addComment(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String,
        @Body request: AddCommentRequest
    ): Single<BaseResponse<CommentModelRemote>>

    /**
     * Deleting a comment needs all four ids in the path.
     */
    @DELETE("v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/comments/{comment_id}")
    fun deleteActivityReplyComment(
        @Path("institution_id") instituteId: String,
        @Path("activity_id") activityId: String,
        @Path("reply_id") replyId: String,
        @Path("comment_id") commentId: String
    ): Single<BaseResponse<Any>>
}
