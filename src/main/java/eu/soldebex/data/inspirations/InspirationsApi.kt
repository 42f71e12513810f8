/*
 * Declares the Retrofit endpoints for inspirations: listing, creating, reading and deleting them,
 * likes, comments, and the lists of tools, areas and predefined images. Each call returns a cold
 * Single of BaseResponse, so the request is made on subscription. The mappers package builds the
 * request bodies. CreateInspirationsRemote comes from CreateInspirationsRequestRemoteModelMapper
 * and AddCommentRequest from AddInspirationCommentRequestRemoteModelMapper.
 */
package eu.soldebex.data.inspirations

import com.soldebex.domain.entities.MediaModelRemote

import eu.soldebex.data.entities.AddCommentRequest
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CreateInspirationsRemote
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.InspirationCommentModelRemote
import eu.soldebex.data.entities.InspirationRemoteModel
import eu.soldebex.data.entities.InspirationsToolsRemote
import eu.soldebex.data.entities.LikeRequest
import eu.soldebex.data.entities.LikeResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface InspirationsApi {

    /**
     * status is sent as given, so one call pages through a single status.
     */
    @GET("v1/institutions/{institution_id}/inspirations")
    fun loadInspirations(
        @Path("institution_id") institutionId: String,
        @Query("status") status: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<InspirationRemoteModel>>>

    @POST("v1/institutions/{institution_id}/inspirations")
    fun createInspiration(
        @Path("institution_id") institutionId: String,
        @Body request: CreateInspirationsRemote
    ): Single<BaseResponse<Any>>

    @GET("v1/inspirations/{inspiration_id}")
    fun loadInspirationDetails(@Path("inspiration_id") inspirationId: String): Single<BaseResponse<InspirationRemoteModel>>

    @DELETE("v1/inspirations/{inspiration_id}")
    fun deleteInspiration(@Path("inspiration_id") inspirationId: String): Single<BaseResponse<Any>>

    /**
     * Related items page with both page and per_page, unlike loadInspirations, which sends only
     * page.
     */
    @GET("v1/institutions/{institution_id}/inspirations/{inspiration_id}/related")
    fun loadRelatedInspirations(
        @Path("institution_id") institutionId: String,
        @Path("inspiration_id") inspirationId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Single<BaseResponse<List<InspirationRemoteModel>>>

    /**
     * The same LikeRequest body serves inspirations here and comments in likeComment, and both
     * answer with a LikeResponse.
     */
    @POST("v1/inspirations/{inspiration_id}/like")
    fun likeInspiration(
        @Path("inspiration_id") inspirationId: String,
        @Body request: LikeRequest
    ): Single<BaseResponse<LikeResponse>>

    @GET("v1/inspirations/{inspiration_id}/comments")
    fun loadInspirationComments(
        @Path("inspiration_id") inspirationId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Single<BaseResponse<List<InspirationCommentModelRemote>>>

    /**
     * Unlike the other writes, the answer here carries the created comment rather than Any.
     */
    @POST("v1/inspirations/{inspiration_id}/comments")
    fun addComment(
        @Path("inspiration_id") inspirationId: String,
        @Body request: AddCommentRequest
    ): Single<BaseResponse<InspirationCommentModelRemote>>

    /**
     * A comment is addressed by its own id alone, with no inspiration in the path.
     */
    @DELETE("v1/inspirations/comments/{comment_id}")
    fun deleteInspirationComment(@Path("comment_id") commentId: String): Single<BaseResponse<Any>>

    @POST("v1/inspirations/comments/{comment_id}/like")
    fun likeComment(
        @Path("comment_id") commentId: String,
        @Body request: LikeRequest
    ): Single<BaseResponse<LikeResponse>>

    /**
     * Tools, areas and predefined images take no institution or paging parameters.
     */
    @GET("v1/inspirations/tools")
    fun loadInspirationTools(): Single<BaseResponse<List<InspirationsToolsRemote>>>

    @GET("v1/inspirations/areas")
    fun loadInspirationAreas(): Single<BaseResponse<List<EYOCategoryRemote>>>

    @GET("v1/inspirations/predefined-images")
    fun loadInspirationPredefinedImages(): Single<BaseResponse<List<MediaModelRemote>>>
}
