/*
 * Declares the Retrofit endpoints for child-development data: programs, curriculum examples,
 * journeys, summaries, progress, key workers and next steps, plus posting, updating and deleting
 * assessments and observations. Each call returns an RxJava Single wrapping BaseResponse, so the
 * request runs on subscribe and emits one result or an error. Path placeholders are bound by the
 * name given in @Path, not by parameter order.
 */
package eu.soldebex.data.children.development.programs

import eu.soldebex.data.entities.AddChildAssessmentRemoteRequest
import eu.soldebex.data.entities.AddObservationsResponse
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.COELProgramRemote
import eu.soldebex.data.entities.ChildJourneyResponse
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.ChildProgressDetailsRemote
import eu.soldebex.data.entities.CurriculumExamplesResponse
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.EYOProgramRemote
import eu.soldebex.data.entities.EYOSummeryCategoryRemote
import eu.soldebex.data.entities.NextStepsPage
import eu.soldebex.data.entities.OverAllAgeBandDetailsResponseRemote
import eu.soldebex.data.entities.UserRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ProgramsApi {

    /**
     * The body type is nullable, so a successful response may carry no program.
     */
    @GET("v1/institutions/{institute_id}/child-development/coel")
    fun loadCOELProgram(@Path("institute_id") instituteId: String): Single<BaseResponse<COELProgramRemote?>>

    @GET("v1/institutions/{institution_id}/child-development/sections/{section_id}/examples")
    fun loadCategoryCurriculumExamples(@Path("institution_id") institutionID: String,
                                       @Path("section_id") categoryID: String): Single<BaseResponse<CurriculumExamplesResponse?>>

    /**
     * The parameters list the child first, but Retrofit fills {child_id} and {institute_id} by
     * name. The page number is appended as a query, as in ?page=2.
     */
    @GET("v1/institutions/{institute_id}/child-development/children/{child_id}/journey")
    fun loadChildJourney(@Path("child_id") childID: String,
                         @Path("institute_id") instituteID: String,
                         @Query("page") pageNumber: Int): Single<BaseResponse<ChildJourneyResponse?>>

    /**
     * Unlike most loaders in this interface, the body type here is declared non-null.
     */
    @GET("v1/institutions/{institution_id}/child-development/children/{children_id}/overall-age-band-details")
    fun loadChildOverAllAgeBandDetails(
        @Path("institution_id") instituteId: String,
        @Path("children_id") childrenId: String
    ): Single<BaseResponse<OverAllAgeBandDetailsResponseRemote>>


    /**
     * Returns a nullable list of summary categories for one child.
     */
    @GET("v1/institutions/{institution_id}/child-development/children/{child_id}/summary")
    fun loadChildSummery(@Path("institution_id") instituteID: String,
                         @Path("child_id") childID: String): Single<BaseResponse<List<EYOSummeryCategoryRemote>?>>

    @GET("v1/institutions/{institute_id}/child-development/eyo")
    fun loadEYOProgram(@Path("institute_id") instituteId: String,
                       @Query("type_id") typeID: String? = null): Single<BaseResponse<EYOProgramRemote?>>

    /**
     * Uses the same EYOProgramRemote response type as loadEYOProgram but a different path, and
     * takes no type filter.
     */
    @GET("v1/institutions/{institute_id}/child-development/elect")
    fun loadElectProgram(@Path("institute_id") instituteId: String): Single<BaseResponse<EYOProgramRemote?>>

    /**
     * Uses the same URL and to_date query as loadProgressDetails. The two differ only in the
     * declared body: here it is a nullable list of categories instead of one
     * ChildProgressDetailsRemote.
     */
    @GET("v1/institutions/{institution_id}/child-development/children/{child_id}/progress-details")
    fun loadHdlhProgressDetails(@Path("institution_id") instituteId: String,
                                @Path("child_id") childId: String,
                                @Query("to_date") date: String): Single<BaseResponse<List<EYOCategoryRemote>?>>

    /**
     * Returns the institution's key workers as UserRemote entries.
     */
    @GET("v1/institutions/{institution_id}/key-workers")
    fun loadInstituteKeyWorkers(@Path("institution_id") instituteID: String): Single<BaseResponse<List<UserRemote>>>

    /**
     * Uses the v2 list path. Both filters are non-null Strings, so Retrofit always sends
     * classroom_id and has_observations_with_next_steps.
     */
    @GET("v2/lists/institutions/{institution_id}/children")
    fun loadNextStepsChildren(@Path("institution_id") instituteId: String,
                              @Query("classroom_id") classRoomId: String,
                              @Query("has_observations_with_next_steps") hasNextSteps: String): Single<BaseResponse<List<ChildModelRemote>>>

    @GET("v1/institutions/{institution_id}/child-development/children/{child_id}/progress-details")
    fun loadProgressDetails(@Path("institution_id") instituteId: String,
                            @Path("child_id") childId: String,
                            @Query("to_date") date: String): Single<BaseResponse<ChildProgressDetailsRemote>>

    /**
     * All three ids are path segments, so none of them can be null.
     */
    @GET("v1/institutions/{institution_id}/child-development/sub-sections/{subsection_id}/age-bands/{age_band_id}/examples")
    fun loadSubCategoryCurriculumExamples(@Path("institution_id") institutionID: String,
                                          @Path("subsection_id") subCategoryID: String,
                                          @Path("age_band_id") ageBandID: String): Single<BaseResponse<CurriculumExamplesResponse?>>

    /**
     * returnNewsFeed defaults to true, so unless a caller passes false, the URL carries
     * return_newsfeed_response=true.
     */
    @POST("v1/institutions/{institute_id}/child-development/assessments/pending")
    fun postPendingAssessment(@Path("institute_id") instituteId: String,
                              @Body request: AddChildAssessmentRemoteRequest,
                              @Query("return_newsfeed_response") returnNewsFeed: Boolean = true
    ): Single<BaseResponse<AddObservationsResponse>>

    /**
     * Takes the same body and flag default as postPendingAssessment but posts to the two-year
     * assessments path.
     */
    @POST("v1/institutions/{institute_id}/child-development/two-years-assessments/pending")
    fun postPendingTwoYearAssessment(@Path("institute_id") instituteId: String,
                                     @Body request: AddChildAssessmentRemoteRequest,
                                     @Query("return_newsfeed_response") returnNewsFeed: Boolean = true
    ): Single<BaseResponse<AddObservationsResponse>>


    /**
     * The published variants send no return_newsfeed_response query.
     */
    @POST("v1/institutions/{institute_id}/child-development/assessments/published")
    fun postPublishedAssessment(@Path("institute_id") instituteId: String,
                                @Body request: AddChildAssessmentRemoteRequest
    ): Single<BaseResponse<AddObservationsResponse>>

    @POST("v1/institutions/{institute_id}/child-development/two-years-assessments/published")
    fun postPublishedTwoYearAssessment(@Path("institute_id") instituteId: String,
                                       @Body request: AddChildAssessmentRemoteRequest
    ): Single<BaseResponse<AddObservationsResponse>>

    /**
     * The response body is typed Any?, so it carries no typed data beyond the BaseResponse
     * wrapper.
     */
    @PUT("v1/institutions/{institute_id}/child-development/assessments/{assessment_id}")
    fun updateAssessment(@Path("institute_id") instituteId: String,
                         @Path("assessment_id") assessmentId: String,
                         @Body request: AddChildAssessmentRemoteRequest): Single<BaseResponse<Any?>>

    @PUT("v1/institutions/{institution_id}/child-development/two-years-assessments/{two_years_assessment_id}")
    fun updateTwoAssessment(@Path("institution_id") instituteId: String,
                            @Path("two_years_assessment_id") assessmentId: String,
                            @Body request: AddChildAssessmentRemoteRequest): Single<BaseResponse<Any?>>

    /**
     * Deletes one observation by id.
     */
    @DELETE("v1/institutions/{institute_id}/child-development/observations/{observation_id}")
    fun deleteObservation(@Path("institute_id") institutionID: String,
                          @Path("observation_id") observationID: String): Single<BaseResponse<Any?>>

    /**
     * Retrofit sends each filter, including empty ones, because only null values are omitted.
     */
    @GET("v1/institutions/{institute_id}/child-development/next-step")
    fun getInstituteNextSteps(@Path("institute_id") instituteId: String,
                              @Query("page") page: String,
                              @Query("key_worker") keyworker: String?,
                              @Query("classroom") room: String?,
                              @Query("date_after") date: String?,
                              @Query("child_id") childId: String?): Single<BaseResponse<NextStepsPage>>
}
