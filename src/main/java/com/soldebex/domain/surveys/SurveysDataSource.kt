/*
 * Survey operations against the server for one institution, whose id each method takes as its
 * first argument; every result arrives as an RxJava Single. Surveys are addressed by survey id,
 * then instance id, then recipient id, and each call takes only as many of these as it needs. The
 * parameter classes in this package carry the same values, which use cases pass on here.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import com.soldebex.domain.entities.SurveyQuestionRequestModel
import com.soldebex.domain.entities.SurveyResponseModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.UserModel
import io.reactivex.Single

interface SurveysDataSource {

    fun loadSurveyInstanceIndividualDetails(institutionID: String, surveyId: String, surveyInstanceId: String): Single<SurveyInstanceIndividualModel>

    /**
     * usersIds is a single String, so a caller holding a list, as CheckSurveyWithCheckInParams
     * does, has to turn it into one value before calling.
     */
    fun checkSurveyWithCheckIn(institutionID: String, usersIds: String): Single<SurveysDetailsWrapperModel>

    /**
     * Unlike every other id here, surveyInstancesIds is nullable.
     */
    fun checkSurveyInCertainTime(institutionID: String, surveyInstancesIds: String?): Single<SurveysDetailsWrapperModel>

    fun submitSurveyAnswers(
        institutionID: String,
        surveyId: String,
        surveyInstanceId: String,
        recipientId: String,
        surveyQuestionsList: List<SurveyQuestionRequestModel>
    ): Single<BaseResult>

    /**
     * Takes exactly the arguments of submitSurveyAnswers, but for answers that are being changed
     * instead of sent for the first time.
     */
    fun updateSurveyAnswers(
        institutionID: String,
        surveyId: String,
        surveyInstanceId: String,
        recipientId: String,
        surveyQuestionsList: List<SurveyQuestionRequestModel>
    ): Single<BaseResult>

    fun skipSurvey(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String): Single<BaseResult>

    /**
     * page selects one page of results, and PagedList carries it with its paging data. Every
     * filter is nullable and may be left out.
     */
    fun loadSurveyList(
        institutionID: String,
        page: Int,
        status: String?,
        title: String?,
        fromDate: String?,
        toDate: String?,
        recipients: String?
    ): Single<PagedList<SurveyDetailsItem>>

    fun loadSurveyResponseDetails(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String): Single<SurveyResponseModel>

    fun loadNotificationSurvey(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String): Single<SurveysDetailsWrapperModel>

    fun loadSurveyInstancesMeta(institutionID: String, surveyId: String): Single<List<SurveyInstanceMetaInfoModel>>

    fun loadSurveyDetails(instituteId: String, surveyId: String, surveyInstanceId: String): Single<SurveyDetailsItem>

    fun loadSurveyHistory(instituteId: String, surveyId: String): Single<List<UserModel>>
}
