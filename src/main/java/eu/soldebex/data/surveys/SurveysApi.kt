/*
 * Retrofit declarations for an institution's surveys: listing them, checking which apply at
 * check-in or at a given time, loading instances, history and per-recipient details, and posting,
 * replacing or skipping a recipient's answers. The paths nest institution, survey, instance and
 * recipient, so most calls need ids taken from earlier replies, such as instance ids from
 * loadSurveyInstancesMetaInfo. Every call returns an RxJava Single that sends its request on
 * subscribe.
 */
package eu.soldebex.data.surveys

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.SubmitSurveyRequestRemote
import eu.soldebex.data.entities.SurveyDetailsResponse
import eu.soldebex.data.entities.SurveyDetailsResponseRemote
import eu.soldebex.data.entities.SurveyDetailsResponseRemoteItem
import eu.soldebex.data.entities.SurveyInstanceIndividualRemote
import eu.soldebex.data.entities.SurveyInstanceMetaInfoRemote
import eu.soldebex.data.entities.UserModelRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SurveysApi {

    /**
     * Page selects one page of results; Retrofit drops any nullable filter left null from the URL,
     * so null means no filter, while an empty string still sends the key.
     */
    @GET("v1/institutions/{institution_id}/surveys")
    fun loadSurveysList(
        @Path("institution_id") institutionId: String,
        @Query("page") page: Int,
        @Query("status") status: String?,
        @Query("title") title: String?,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?,
        @Query("recipients") recipients: String?
    ): Single<BaseResponse<List<SurveyDetailsResponseRemoteItem>>>

    /**
     * usersIds is one string, so a list of users must be joined by the caller before the call.
     */
    @GET("v1/institutions/{institution_id}/surveys/check-in")
    fun checkSurveyWithCheckIn(
        @Path("institution_id") institutionId: String,
        @Query("users_ids") usersIds: String
    ): Single<BaseResponse<List<SurveyDetailsResponse>>>

    /**
     * A null surveyInstancesIds is dropped from the URL; the reply lists SurveyDetailsResponse
     * entries like the check-in call.
     */
    @GET("v1/institutions/{institution_id}/surveys/certain-time")
    fun checkSurveyInCertainTime(
        @Path("institution_id") institutionId: String,
        @Query("survey_instances_ids") surveyInstancesIds: String?
    ): Single<BaseResponse<List<SurveyDetailsResponse>>>

    /**
     * Lists the instances of one survey; their ids feed the instance-level paths below.
     */
    @GET("v1/institutions/{institution_id}/surveys/{survey_id}/instances")
    fun loadSurveyInstancesMetaInfo(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String
    ): Single<BaseResponse<List<SurveyInstanceMetaInfoRemote>>>

    /**
     * Returns users rather than answers, as UserModelRemote entries.
     */
    @GET("v1/institutions/{institution_id}/surveys/{survey_id}/history")
    fun loadSurveyHistory(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String
    ): Single<BaseResponse<List<UserModelRemote>>>

    /**
     * Returns one instance as SurveyDetailsResponseRemoteItem, the same item shape the list call
     * returns.
     */
    @GET("v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}")
    fun loadSurveyDetails(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String,
        @Path("survey_instance_id") surveyInstanceId: String
    ): Single<BaseResponse<SurveyDetailsResponseRemoteItem>>

    /**
     * Per-recipient breakdown of one instance, read by SurveyInstanceIndividualRemoteMapper.
     */
    @GET("v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/individual")
    fun loadSurveyInstanceIndividualDetails(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String,
        @Path("survey_instance_id") surveyInstanceId: String
    ): Single<BaseResponse<SurveyInstanceIndividualRemote>>

    /**
     * Same recipient path as the answers calls below, without the answers segment, and the reply
     * is a list.
     */
    @GET("v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}")
    fun loadNotificationSurveyDetails(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String,
        @Path("survey_instance_id") surveyInstanceId: String,
        @Path("recipient_id") recipientId: String
    ): Single<BaseResponse<List<SurveyDetailsResponse>>>

    /**
     * A GET on the answers path reads what the recipient has submitted.
     */
    @GET("v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}/answers")
    fun loadSurveyResponseDetails(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String,
        @Path("survey_instance_id") surveyInstanceId: String,
        @Path("recipient_id") recipientId: String
    ): Single<BaseResponse<SurveyDetailsResponseRemote>>

    /**
     * POST on the answers path; updateSurveyQuestionAnswers sends the same body to the same path
     * with PUT.
     */
    @POST("v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}/answers")
    fun submitSurveyQuestionAnswers(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String,
        @Path("survey_instance_id") surveyInstanceId: String,
        @Path("recipient_id") recipientId: String,
        @Body request: SubmitSurveyRequestRemote
    ): Single<BaseResponse<Any>>

    @PUT("v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}/answers")
    fun updateSurveyQuestionAnswers(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String,
        @Path("survey_instance_id") surveyInstanceId: String,
        @Path("recipient_id") recipientId: String,
        @Body request: SubmitSurveyRequestRemote
    ): Single<BaseResponse<Any>>

    /**
     * Skips without a body; the recipient path alone names what is skipped.
     */
    @POST("v1/institutions/{institution_id}/surveys/{survey_id}/instances/{survey_instance_id}/recipients/{recipient_id}/skip")
    fun skipSurvey(
        @Path("institution_id") institutionId: String,
        @Path("survey_id") surveyId: String,
        @Path("survey_instance_id") surveyInstanceId: String,
        @Path("recipient_id") recipientId: String
    ): Single<BaseResponse<Any>>
}
