/*
 * Retrofit interface for the news-feed endpoints: feed pages and polling for an institution or a
 * user, creating, editing, publishing, rejecting and deleting posts, likes, seen-by lists,
 * comments, drafts, pending-approval posts and counts, and post history. Every call returns an
 * RxJava Single, so Retrofit sends the request when it is subscribed. Most bodies arrive wrapped
 * in BaseResponse, while the two feed page calls return the raw body as a String for the caller to
 * parse.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.RejectNewsFeedPostRemoteModel

import eu.soldebex.data.entities.AddCommentRequest
import eu.soldebex.data.entities.AddEditPostRemoteRequest
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CommentsPageRemote
import eu.soldebex.data.entities.DraftItemModelRemote
import eu.soldebex.data.entities.InstitutionDraftCountsRemoteResponse
import eu.soldebex.data.entities.InstitutionPendingPostsCountRemoteResponse
import eu.soldebex.data.entities.LikeRequest
import eu.soldebex.data.entities.LikeResponse
import eu.soldebex.data.entities.NewsFeedCommentActionsResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.NewsFeedNewDataRemoteModel
import eu.soldebex.data.entities.UserModelRemote
import eu.soldebex.data.entities.UsersListPage

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NewsFeedApi {

    /**
     * Retrofit drops a query parameter whose value is null, so a null lastPostID or isArchive
     * sends the request without last_index or is_archive.
     */
    @GET("v3/institutions/{institution_id}/newsfeeds")
    fun getInstitutionNewsFeed(
        @Path("institution_id") institutionId: String,
        @Query("last_index") lastPostID: Int?,
        @Query("is_archive") isArchive: Boolean?
    ): Single<String>

    /**
     * Pairs with checkForInstitutionNewsFeed below: both send the same institution path and
     * last_index, but this one returns a list of posts and the other a single
     * NewsFeedNewDataRemoteModel.
     */
    @GET("v1/institutions/{institution_id}/newsfeeds/get-new-newsfeeds")
    fun loadNewInstitutionNewsFeed(
        @Path("institution_id") institutionId: String,
        @Query("last_index") lastPostID: Int?
    ): Single<BaseResponse<List<NewsFeedItemModelRemote>>>

    @GET("v1/institutions/{institution_id}/newsfeeds/check-has-new-newsfeeds")
    fun checkForInstitutionNewsFeed(
        @Path("institution_id") institutionId: String,
        @Query("last_index") lastPostID: Int?
    ): Single<BaseResponse<NewsFeedNewDataRemoteModel>>


    /**
     * Both query values are plain strings, so several post ids must be joined into one string by
     * the caller; Retrofit URL-encodes the value before sending it.
     */
    @GET("v1/institutions/{institution_id}/newsfeeds/check-newsfeed-updates")
    fun checkForInstitutionNewsFeedUpdates(
        @Path("institution_id") instId: String,
        @Query("last_check_time") lastCheckTime: String,
        @Query("newsfeed_ids") newsFeedIds: String
    ): Single<BaseResponse<List<NewsFeedItemModelRemote>>>


    @GET("v3/institutions/{institution_id}/newsfeeds/users/{user_id}")
    fun getUserNewsFeed(
        @Path("institution_id") instId: String,
        @Path("user_id") institutionId: String,
        @Query("activity_mode") activityMode: Int,
        @Query("last_index") lastPostID: Int?,
        @Query("is_archive") isArchive: Boolean?
    ): Single<String>

    @GET("v1/institutions/{institution_id}/newsfeeds/users/{user_id}/get-new-newsfeeds")
    fun loadNewUserNewsFeed(
        @Path("institution_id") instId: String,
        @Path("user_id") userID: String,
        @Query("activity_mode") activityMode: Int,
        @Query("last_index") lastPostID: Int?
    ): Single<BaseResponse<List<NewsFeedItemModelRemote>>>

    @GET("v1/institutions/{institution_id}/newsfeeds/users/{user_id}/check-has-new-newsfeeds")
    fun checkForUserNewsFeed(
        @Path("institution_id") instId: String,
        @Path("user_id") institutionId: String,
        @Query("activity_mode") activityMode: Int,
        @Query("last_index") lastPostID: Int?
    ): Single<BaseResponse<NewsFeedNewDataRemoteModel>>


    /**
     * Same update check as the institution variant, with the user id in the path and the extra
     * activity_mode query.
     */
    @GET("v1/institutions/{institution_id}/newsfeeds/users/{user_id}/check-newsfeed-updates")
    fun checkForUserNewsFeedUpdates(
        @Path("institution_id") instId: String,
        @Path("user_id") userID: String,
        @Query("activity_mode") activityMode: Int,
        @Query("last_check_time") lastCheckTime: String,
        @Query("newsfeed_ids") newsFeedIds: String
    ): Single<BaseResponse<List<NewsFeedItemModelRemote>>>


    /**
     * One AddEditPostRemoteRequest type serves both creating here and editing through editPost,
     * where the post id goes in the path.
     */
    @POST("v1/newsfeeds")
    fun addPost(
        @Body request: AddEditPostRemoteRequest
    ): Single<BaseResponse<NewsFeedItemModelRemote>>


    @PUT("v1/newsfeeds/{id}")
    fun editPost(
        @Path("id") id: String,
        @Body request: AddEditPostRemoteRequest
    ): Single<BaseResponse<NewsFeedItemModelRemote>>

    /**
     * Publish and reject both address a pending post by institution and post id; reject also sends
     * a RejectNewsFeedPostRemoteModel body, and both return BaseResponse<Any>, so callers get no
     * typed payload.
     */
    @PUT("v2/institutions/{institution_id}/newsfeeds/{newsfeed_id}/publish")
    fun publishPendingPost(
        @Path("institution_id") institutionId: String,
        @Path("newsfeed_id") newFeedId: String
    ): Single<BaseResponse<Any>>
    
    @PUT("v2/institutions/{institution_id}/newsfeeds/{newsfeed_id}/reject")
    fun rejectPendingPost(
        @Path("institution_id") institutionId: String,
        @Path("newsfeed_id") newFeedId: String,
        @Body body: RejectNewsFeedPostRemoteModel
    ): Single<BaseResponse<Any>>


    /**
     * Because placeholders are filled by name, id coming before institutionId in the signature
     * still produces the institution-first URL.
     */
    @GET("v2/institutions/{institution_id}/newsfeeds/{id}")
    fun getPost(
        @Path("id") id: String,
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<NewsFeedItemModelRemote>>


    @DELETE("v1/newsfeeds/{newsfeed_id}")
    fun deleteNewsFeed(@Path("newsfeed_id") newsfeedId: String):
            Single<BaseResponse<Any>>

    @POST("v1/likes")
    fun likeNewsFeed(@Body body: LikeRequest): Single<BaseResponse<LikeResponse>>

    /**
     * Likes, seen-by and comments share one path shape of content id, content type and institution
     * id, paged through a required page number; they differ only in the first segment and the
     * result type.
     */
    @GET("v1/likes/{content_id}/{content_type}/{institution_id}")
    fun loadNewsFeedPostLikes(
        @Path("content_id") contentId: String,
        @Path("content_type") contentType: String,
        @Path("institution_id") institutionId: String,
        @Query("page") page: Int
    ):
            Single<BaseResponse<UsersListPage>>

    @GET("v1/seens/{content_id}/{content_type}/{institution_id}")
    fun loadSeenByForPost(
        @Path("content_id") contentId: String,
        @Path("content_type") contentType: String,
        @Path("institution_id") institutionId: String,
        @Query("page") page: Int
    ): Single<BaseResponse<UsersListPage>>

    @GET("v1/comments/{content_id}/{content_type}/{institution_id}")
    fun loadNewsFeedComments(
        @Path("content_id") contentId: String,
        @Path("content_type") contentType: String,
        @Path("institution_id") institutionId: String,
        @Query("page") page: Int
    ):
            Single<BaseResponse<CommentsPageRemote>>

    /**
     * Adding a comment uses an institution-scoped path, while delete and edit address the comment
     * by id alone; delete returns a NewsFeedCommentActionsResponse, and edit returns an untyped
     * BaseResponse<Any>.
     */
    @POST("v1/institutions/{institution_id}/newsfeeds/{content_id}/comments")
    fun addNewsFeedPostComment(
        @Path("institution_id") institutionId: String,
        @Path("content_id") contentID: String,
        @Body body: AddCommentRequest
    ):
            Single<BaseResponse<NewsFeedCommentActionsResponse>>

    @DELETE("v1/comments/{comment_id}")
    fun deleteNewsFeedComment(@Path("comment_id") id: String): Single<BaseResponse<NewsFeedCommentActionsResponse>>

    @PUT("v1/comments/{comment_id}")
    fun editNewsFeedComment(
        @Path("comment_id") id: String,
        @Body body: AddCommentRequest
    ): Single<BaseResponse<Any>>

    /**
     * A null type leaves the type query off the request.
     */
    @GET("v1/institutions/{institution_id}/drafts")
    fun loadInstituteDrafts(
        @Path("institution_id") institutionId: String,
        @Query("type") type: String?,
        @Query("page") page: Int
    ): Single<BaseResponse<List<DraftItemModelRemote>>>

    @GET("v1/institutions/{institution_id}/drafts/count")
    fun loadInstitutionDraftCount(@Path("institution_id") institutionId: String): Single<BaseResponse<InstitutionDraftCountsRemoteResponse>>

    /**
     * all, drafts and type are each nullable and omitted when null, so a caller sends only the
     * ones it needs; draftIds is a single string, so several ids must be joined by the caller.
     */
    @DELETE("v1/institutions/{institution_id}/drafts")
    fun deleteDraft(
        @Path("institution_id") institutionId: String,
        @Query("all") allDrafts: Int?,
        @Query("drafts") draftIds: String?,
        @Query("type") type: String?
    ):
            Single<BaseResponse<Any>>

    /**
     * The draft and pending-approval count calls each take only the institution id and return a
     * dedicated count response type.
     */
    @GET("v2/institutions/{institution_id}/newsfeeds/pending-approval/count")
    fun loadInstitutionPendingPostsCount(@Path("institution_id") institutionId: String): Single<BaseResponse<InstitutionPendingPostsCountRemoteResponse>>

    /**
     * History entries come back as a list of UserModelRemote.
     */
    @GET("v1/institutions/{institution_id}/newsfeeds/{newsfeed_id}/logs")
    fun loadPostHistory(
        @Path("institution_id") institutionId: String,
        @Path("newsfeed_id") postID: String
    ): Single<BaseResponse<List<UserModelRemote>>>

    /**
     * Uses the same last_index and is_archive paging as getInstitutionNewsFeed, but returns a
     * parsed BaseResponse list instead of a raw String.
     */
    @GET("v3/institutions/{institution_id}/newsfeeds/pending-approval")
    fun loadInstitutionPendingPost(
        @Path("institution_id") institutionId: String,
        @Query("last_index") lastPostID: Int?,
        @Query("is_archive") isArchive: Boolean?
    ): Single<BaseResponse<List<NewsFeedItemModelRemote>>>
}
