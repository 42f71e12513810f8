/*
 * Declares the Retrofit endpoints for child development observations and reports, and each one
 * returns an RxJava Single around BaseResponse. Retrofit builds the implementation from the
 * annotations: @Path arguments fill the placeholders and @Query arguments are appended to the URL.
 * The calls are cold, so a request goes out on each subscription rather than when the method is
 * called. Every endpoint has an institution id in its path, and list filters are sent as repeated
 * query keys.
 */
package eu.soldebex.data.children.observation

import com.soldebex.domain.entities.AddObservationCommentRequest
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.ChangeObservationStatusRemoteReuest

import eu.soldebex.data.entities.AddObservationCommentRemoteResponse
import eu.soldebex.data.entities.AddObservationsResponse
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildDevelopmentLinksHistoryResponseRemote
import eu.soldebex.data.entities.ChildReportRemoteModel
import eu.soldebex.data.entities.ChildrenPageRemote
import eu.soldebex.data.entities.InstituteDevelopmentSummeryRemote
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.ObservationAuthorRemote
import eu.soldebex.data.entities.ObservationCommentItemRemote
import eu.soldebex.data.entities.ObservationDetailsRemoteResponse
import eu.soldebex.data.entities.ObservationFilterRemote
import eu.soldebex.data.entities.ObservationsResponse
import eu.soldebex.data.entities.SubcategoryAverageScoreRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ObservationApi {
    /**
     * Posts a pending observation and reads the body as AddObservationsResponse;
     * return_newsfeed_response is true unless the caller passes false.
     */
    @POST("v1/institutions/{institution_id}/child-development/observations/pending")
    fun postPendingObservation(
        @Path("institution_id") institutionId: String,
        @Body addPendingObservation: AddPendingObservationRequest,
        @Query("return_newsfeed_response") returnNewsFeed: Boolean = true
    ): Single<BaseResponse<AddObservationsResponse>>

    /**
     * The body is typed Any, so the configured converter serializes whatever object the caller
     * passes; unlike the pending call, the result is read as a newsfeed item.
     */
    @POST("v1/institutions/{institution_id}/child-development/observations/published")
    fun postPublishedObservation(
        @Path("institution_id") institutionId: String,
        @Body addPublishRequest: @JvmSuppressWildcards Any,
        @Query("return_newsfeed_response") returnNewsFeed: Boolean = true
    ): Single<BaseResponse<NewsFeedItemModelRemote>>

    /**
     * Replaces an existing observation by id, using the same untyped body and newsfeed flag as the
     * publish call.
     */
    @PUT("v1/institutions/{institution_id}/child-development/observations/{observation_id}")
    fun updateObservation(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String,
        @Body addPublishRequest: @JvmSuppressWildcards Any,
        @Query("return_newsfeed_response") returnNewsFeed: Boolean = true
    ): Single<BaseResponse<NewsFeedItemModelRemote>>

    /**
     * A null keyword is left out of the URL entirely, while page is always sent.
     */
    @GET("v1/children/institutions/{institution_id}")
    fun queryInstitutionChildrenWithName(
        @Path("institution_id") instituteId: String,
        @Query("keyword") query: String?,
        @Query("page") page: Int
    ): Single<BaseResponse<ChildrenPageRemote>>

    /**
     * per_page is a nullable String rather than an Int; when it or keyword is null, that parameter
     * is omitted from the query.
     */
    @GET("v1/institutions/{institution_id}/child-development/authors")
    fun loadObservationsAuthors(
        @Path("institution_id") institutionId: String,
        @Query("keyword") keyword: String?,
        @Query("per_page") perPage: String?
    ):
        Single<BaseResponse<List<ObservationAuthorRemote>>>


    /**
     * Fetches the institution-wide summary, sending only the institution id.
     */
    @GET("v1/institutions/{institution_id}/child-development/summary")
    fun getInstitueDevelopmentSummery(
        @Path("institution_id") instituteId: String
    ): Single<BaseResponse<InstituteDevelopmentSummeryRemote>>

    /**
     * The report queries share one filter set. Each list filter is sent as a repeated key, so
     * classroom_id ["a","b"] gives classroom_id=a&classroom_id=b. Null list entries are skipped, a
     * null list sends nothing, and page and per_page default to 1 and 50.
     */
    @GET("v1/institutions/{institution_id}/child-development/overall-age-band")
    fun loadChildDevelopOverAllAgeBand(
        @Path("institution_id") instituteId: String,
        @Query("to_date") toDate: String?,
        @Query("gender") gender: String?,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50,
        @Query("author_id") author: List<String?>?,
        @Query("key_worker_id") keyWorkerId: List<String?>?,
        @Query("classroom_id") classRoomId: List<String?>?,
        @Query("child_id") childId: List<String?>?
    ):
        Single<BaseResponse<List<ChildReportRemoteModel>>>

    /**
     * Takes the same filters as the overall age band call but is served from a v2 path, while its
     * average companion below stays on v1.
     */
    @GET("v2/institutions/{institution_id}/child-development/overall-age-band-compare-baseline")
    fun loadChildDevelopCompareBaselineTo(
        @Path("institution_id") instituteId: String,
        @Query("to_date") toDate: String?,
        @Query("gender") gender: String?,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50,
        @Query("author_id") author: List<String?>?,
        @Query("key_worker_id") keyWorkerId: List<String?>?,
        @Query("classroom_id") classRoomId: List<String?>?,
        @Query("child_id") childId: List<String?>?
    ):
        Single<BaseResponse<List<ChildReportRemoteModel>>>

    /**
     * Has no page or per_page parameters and returns per-subcategory average scores instead of
     * child rows, for the same filters as the baseline list.
     */
    @GET("v1/institutions/{institution_id}/child-development/overall-age-band-compare-baseline/average")
    fun loadChildDevelopCompareBaselineToAverageScores(
        @Path("institution_id") instituteId: String,
        @Query("to_date") toDate: String?,
        @Query("gender") gender: String?,
        @Query("author_id") author: List<String?>?,
        @Query("key_worker_id") keyWorkerId: List<String?>?,
        @Query("classroom_id") classRoomId: List<String?>?,
        @Query("child_id") childId: List<String?>?
    ):
        Single<BaseResponse<List<SubcategoryAverageScoreRemote>>>

    /**
     * Differs from the baseline list only by the extra from_date query.
     */
    @GET("v2/institutions/{institution_id}/child-development/overall-age-band-compare-progress")
    fun loadChildDevelopCompareProgress(
        @Path("institution_id") instituteId: String,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?,
        @Query("gender") gender: String?,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50,
        @Query("author_id") author: List<String?>?,
        @Query("key_worker_id") keyWorkerId: List<String?>?,
        @Query("classroom_id") classRoomId: List<String?>?,
        @Query("child_id") childId: List<String?>?
    ):
        Single<BaseResponse<List<ChildReportRemoteModel>>>

    /**
     * Average scores for the progress view, which also takes from_date, has no paging and is again
     * on v1.
     */
    @GET("v1/institutions/{institution_id}/child-development/overall-age-band-compare-progress/average")
    fun loadChildDevelopCompareProgressAverageScores(
        @Path("institution_id") instituteId: String,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?,
        @Query("gender") gender: String?,
        @Query("author_id") author: List<String?>?,
        @Query("key_worker_id") keyWorkerId: List<String?>?,
        @Query("classroom_id") classRoomId: List<String?>?,
        @Query("child_id") childId: List<String?>?
    ):
        Single<BaseResponse<List<SubcategoryAverageScoreRemote>>>

    /**
     * Uses the same filters and paging defaults as the overall age band call and returns the same
     * ChildReportRemoteModel list type.
     */
    @GET("v1/institutions/{institution_id}/child-development/detailed-percentage")
    fun loadChildDevelopDetailedPercentage(
        @Path("institution_id") instituteId: String,
        @Query("to_date") toDate: String?,
        @Query("gender") gender: String?,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50,
        @Query("author_id") author: List<String?>?,
        @Query("key_worker_id") keyWorkerId: List<String?>?,
        @Query("classroom_id") classRoomId: List<String?>?,
        @Query("child_id") childId: List<String?>?
    ):
        Single<BaseResponse<List<ChildReportRemoteModel>>>

    /**
     * Overloaded with the next method: Retrofit reads the annotations per method, so the two-id
     * section form and the sub-section plus age band form hit different paths.
     */
    @GET("v1/institutions/{institution_id}/child-development/children/{child_id}/sections/{section_id}/links-history")
    fun getChildLinksHistory(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Path("section_id") sectionId: String
    ):
        Single<BaseResponse<ChildDevelopmentLinksHistoryResponseRemote>>

    /**
     * Needs both the sub-section and the age band id; all four path values are non-null Strings.
     */
    @GET("v1/institutions/{institution_id}/child-development/children/{child_id}/sub-sections/{sub_section_id}/age-bands/{age_band_id}/links-history")
    fun getChildLinksHistory(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Path("sub_section_id") subSectionId: String,
        @Path("age_band_id") ageBandId: String
    ):
        Single<BaseResponse<ChildDevelopmentLinksHistoryResponseRemote>>

    /**
     * The author filter goes under the key author here, not author_id as in the report calls, and
     * type and observation_status are omitted when null.
     */
    @GET("v1/institutions/{institution_id}/child-development/manage-view")
    fun loadObservations(
        @Path("institution_id") institutionId: String,
        @Query("page") page: Int,
        @Query("type") type: String?,
        @Query("observation_status") status: String?,
        @Query("author") author: List<String?>?,
        @Query("key_worker_id") keyWorkerId: List<String?>?,
        @Query("classroom_id") classRoomId: List<String?>?,
        @Query("child_id") childId: List<String?>?
    ): Single<BaseResponse<ObservationsResponse>>

    /**
     * Loads the filter options for the manage view and takes no query parameters.
     */
    @GET("v1/institutions/{institution_id}/child-development/manage-view-filters")
    fun loadManageFilters(
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<List<ObservationFilterRemote>>>

    /**
     * Reads one observation by id within the institution.
     */
    @GET("v1/institutions/{institution_id}/child-development/observations/{observation_id}")
    fun getObservationDetails(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String
    ):
        Single<BaseResponse<ObservationDetailsRemoteResponse>>

    /**
     * Delete, unhide, take-ownership and status change all return BaseResponse<Any>, so callers
     * get no typed payload from them.
     */
    @DELETE("v1/institutions/{institution_id}/child-development/observations/{observation_id}")
    fun deleteObservation(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String
    ): Single<BaseResponse<Any>>

    /**
     * A PUT with no body; the action is given by the path suffix.
     */
    @PUT("v1/institutions/{institution_id}/child-development/observations/{observation_id}/unhide")
    fun unhideObservation(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String
    ): Single<BaseResponse<Any>>

    /**
     * Also a bodiless PUT on the observation, differing from unhide only by its path suffix.
     */
    @PUT("v1/institutions/{institution_id}/child-development/observations/{observation_id}/take-ownership")
    fun takeObservationOwnerShip(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String
    ): Single<BaseResponse<Any>>

    /**
     * The new status travels in the request body as a ChangeObservationStatusRemoteReuest rather
     * than as a query value.
     */
    @PUT("v1/institutions/{institution_id}/child-development/observations/{observation_id}/status/change")
    fun changeObservationStatus(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String,
        @Body changeStatus: ChangeObservationStatusRemoteReuest
    ): Single<BaseResponse<Any>>

    /**
     * Returns a list of comments for one observation and takes no paging parameters.
     */
    @GET("v1/institutions/{institution_id}/child-development/observations/{observation_id}/comments")
    fun getObservationComments(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String
    ): Single<BaseResponse<List<ObservationCommentItemRemote>>>

    /**
     * Posts to the same comments path as the read, told apart by HTTP method, with the comment in
     * the body.
     */
    @POST("v1/institutions/{institution_id}/child-development/observations/{observation_id}/comments")
    fun addObservationComment(
        @Path("institution_id") institutionId: String,
        @Path("observation_id") observationId: String,
        @Body addCommentRequest: AddObservationCommentRequest
    ): Single<BaseResponse<AddObservationCommentRemoteResponse>>

    /**
     * Deletes a comment by comment id under the institution, without the observation id in the
     * path.
     */
    @DELETE("v1/institutions/{institution_id}/child-development/comments/{comment_id}")
    fun deleteObservationComment(
        @Path("institution_id") institutionId: String,
        @Path("comment_id") commentId: String
    ): Single<BaseResponse<Any>>

    /**
     * The argument named subSectionId fills the {section_id} segment, so this overload works at
     * section level like the matching links-history call.
     */
    @POST("v1/institutions/{institution_id}/child-development/children/{child_id}/sections/{section_id}/speed-up")
    fun speedUpScore(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Path("section_id") subSectionId: String
    ): Single<BaseResponse<Any>>

    /**
     * The sub-section and age band form of speed-up; it mirrors the second links-history path,
     * with speed-up in place of links-history.
     */
    @POST("v1/institutions/{institution_id}/child-development/children/{child_id}/sub-sections/{sub_section_id}/age-bands/{age_band_id}/speed-up")
    fun speedUpScore(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Path("sub_section_id") subSectionId: String,
        @Path("age_band_id") ageBandId: String
    ): Single<BaseResponse<Any>>
}
