/*
 * Implements SurveysDataSource by forwarding each request to surveysApi and turning its response
 * into domain models. Each method hands the API's Single to callSingle, which comes from
 * BaseRemoteDataSource, after adding a flatMap. Inside that flatMap, the response's data and meta
 * are passed through one of the injected mappers with mapFromWith. When a field is absent, a
 * default takes its place: an empty list, a default-constructed model, false or an empty message.
 * So a response with a missing field gives a default value rather than an error. The class keeps
 * no state of its own beyond the injected API and mappers.
 */
package eu.soldebex.data.surveys

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import com.soldebex.domain.entities.SurveyQuestionRequestModel
import com.soldebex.domain.entities.SurveyResponseModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.surveys.SurveysDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.entities.SubmitSurveyRequestRemote
import eu.soldebex.data.entities.SurveyDetailsResponse
import eu.soldebex.data.entities.SurveyDetailsResponseRemote
import eu.soldebex.data.entities.SurveyDetailsResponseRemoteItem
import eu.soldebex.data.entities.SurveyInstanceIndividualRemote
import eu.soldebex.data.entities.SurveyInstanceMetaInfoRemote
import eu.soldebex.data.entities.SurveyQuestionRequestItemRemote
import eu.soldebex.data.entities.UserModelRemote
import io.reactivex.Single

/**
 * Several mappers serve more than one method. surveysRemoteMapper backs the three calls that
 * return SurveysDetailsWrapperModel: check-in, certain time and notification.
 * surveyDetailsResponseMapper backs both loadSurveyList and loadSurveyDetails. Changing either
 * mapper changes every one of those results.
 */
class SurveysRemoteDataSource(private val surveysApi: SurveysApi,
private val surveysRemoteMapper:
UniModelMapper<in SurveyDetailsResponse,SurveyDetailsModel>,
private val surveyQuestionsRequestRemoteMapper:
UniModelMapper<in SurveyQuestionRequestModel, SurveyQuestionRequestItemRemote>,
private val surveyDetailsResponseMapper:
UniModelMapper<in SurveyDetailsResponseRemoteItem, SurveyDetailsItem>,
private val paginationMetaRemoteMapper:
ModelMapper<RemoteMeta, MetaModel>,
private val surveyReplyResponseRemoteMapper:
UniModelMapper<in SurveyDetailsResponseRemote, SurveyResponseModel>,
private val surveyInstanceMetaRemoteMapper:
UniModelMapper<in SurveyInstanceMetaInfoRemote,SurveyInstanceMetaInfoModel>,
private val surveyInstanceIndividualMapper:
UniModelMapper<in SurveyInstanceIndividualRemote,SurveyInstanceIndividualModel>,
private var userModelRemoteMapper: ModelMapper<UserModelRemote, UserModel>
) : BaseRemoteDataSource(), SurveysDataSource {

    /**
     * Resolves to one model. When response.data is null, it emits a default
     * SurveyInstanceIndividualModel() instead of failing, so a missing payload does not surface as
     * an error.
     */
    override fun loadSurveyInstanceIndividualDetails(institutionID: String,
                                            surveyId: String,
                                            surveyInstanceId: String): Single<SurveyInstanceIndividualModel> {
        return callSingle(surveysApi.loadSurveyInstanceIndividualDetails(institutionID,
                surveyId,
                        surveyInstanceId)
                .flatMap {
                    response ->
                    val data = response.data?.let {mapFromWith(it,surveyInstanceIndividualMapper)}?:  SurveyInstanceIndividualModel()
                    Single.just(data)
                })
    }


    /**
     * usersIds is passed as one String, so any joining of several ids must happen before this
     * call. isAuthorized falls back to false when meta is absent. For example, data null with
     * meta.isAuthorized true yields SurveysDetailsWrapperModel(true, emptyList()).
     */
    override fun checkSurveyWithCheckIn(institutionID: String, usersIds:String): Single<SurveysDetailsWrapperModel> {
        return callSingle(surveysApi.checkSurveyWithCheckIn(institutionID,usersIds)
                .flatMap { response->
                    val isAuthorized = response.meta?.isAuthorized ?: false
                    val data = response.data?.let {mapFromWith(it,surveysRemoteMapper)} ?: emptyList<SurveyDetailsModel>()
                    Single.just( SurveysDetailsWrapperModel(isAuthorized,data))
                })
    }


    /**
     * surveyInstancesIds may be null and is forwarded unchanged to the API. The wrapping of meta
     * and data is the same as in checkSurveyWithCheckIn.
     */
    override fun checkSurveyInCertainTime(institutionID: String, surveyInstancesIds: String?): Single<SurveysDetailsWrapperModel> {
        return callSingle(surveysApi.checkSurveyInCertainTime(institutionID,surveyInstancesIds)
                .flatMap { response->
                    val isAuthorized = response.meta?.isAuthorized ?: false
                    val data = response.data?.let {mapFromWith(it,surveysRemoteMapper)} ?: emptyList<SurveyDetailsModel>()
                    Single.just( SurveysDetailsWrapperModel(isAuthorized,data))
                })

    }


    /**
     * The question list is mapped into remote request items and wrapped in
     * SubmitSurveyRequestRemote as soon as this method is called, because it is evaluated as an
     * argument. That mapping is done once, not again on each subscription.
     */
    override fun submitSurveyAnswers(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String,
                                    surveyQuestionsList: List<SurveyQuestionRequestModel>): Single<BaseResult> {

        return callSingle(surveysApi.submitSurveyQuestionAnswers(institutionID,surveyId,surveyInstanceId,
                recipientId,
                SubmitSurveyRequestRemote(mapFromWith(surveyQuestionsList,surveyQuestionsRequestRemoteMapper)))
                .flatMap {
                    // Only response.message is carried over, and a null message becomes an empty
                    // string in the BaseResult.
                    response ->
                    val baseResult = BaseResult.Builder()
                            .message(response.message ?: "")
                            .build()

                    Single.just(baseResult)
                })

    }


    /**
     * Builds the same request body as submitSurveyAnswers with the same mapper. It differs only in
     * calling updateSurveyQuestionAnswers on the API.
     */
    override fun updateSurveyAnswers(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String,
                                    surveyQuestionsList: List<SurveyQuestionRequestModel>): Single<BaseResult> {
        return callSingle(surveysApi.updateSurveyQuestionAnswers(institutionID,surveyId,surveyInstanceId,
                recipientId,
                SubmitSurveyRequestRemote(mapFromWith(surveyQuestionsList,surveyQuestionsRequestRemoteMapper)))
                .flatMap {
                    // As with submission, the BaseResult holds just the message, with an empty
                    // string when the response has none.
                    response ->
                    val baseResult = BaseResult.Builder()
                            .message(response.message ?: "")
                            .build()

                    Single.just(baseResult)
                })
    }

   
    /**
     * Sends only the four ids, with no request body, and reduces the reply to its message in the
     * same way as submit and update.
     */
    override fun skipSurvey(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String): Single<BaseResult> {
        return callSingle(surveysApi.skipSurvey(institutionID,surveyId,surveyInstanceId,recipientId)
                .flatMap {
                    response ->
                    val baseResult = BaseResult.Builder()
                            .message(response.message ?: "")
                            .build()

                    Single.just(baseResult)
                })
    }


    /**
     * page and the optional filters go straight to loadSurveysList, and null filters are forwarded
     * as null. Missing data gives an empty item list and missing meta a default MetaModel(), so a
     * response with neither still builds a PagedList with no items.
     */
    override fun loadSurveyList(institutionID: String, page: Int,
                               status: String?, title: String?, fromDate: String?,
                               toDate: String?, recipients: String?): Single<PagedList<SurveyDetailsItem>> {
        return callSingle(surveysApi.loadSurveysList(institutionID,page,status, title, fromDate, toDate, recipients)
                .flatMap {
                    response ->
                    val pagedData = PagedList.Builder<SurveyDetailsItem>()
                            .data(response.data?.let { mapFromWith(it,surveyDetailsResponseMapper) } ?: emptyList())
                            .paginationMeta(response.meta?.let{mapFromWith(it,paginationMetaRemoteMapper)} ?: MetaModel())
                            .build()


                    Single.just(pagedData)
                })
    }

    /**
     * Maps the reply with surveyReplyResponseRemoteMapper, falling back to a default
     * SurveyResponseModel() when data is null.
     */
    override fun loadSurveyResponseDetails(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String):  Single<SurveyResponseModel> {
        return callSingle(surveysApi.loadSurveyResponseDetails(institutionID,surveyId,surveyInstanceId,recipientId)
                .flatMap {
                    response ->

                    val data = response.data?.let{mapFromWith(it,surveyReplyResponseRemoteMapper)} ?: SurveyResponseModel()
                    Single.just(data)
                })

    }



    /**
     * Produces the same SurveysDetailsWrapperModel shape as the two check methods, with
     * isAuthorized false when meta is absent. Here, though, the request is addressed by survey,
     * instance and recipient ids.
     */
    override fun loadNotificationSurvey(institutionID: String, surveyId: String, surveyInstanceId: String, recipientId: String): Single<SurveysDetailsWrapperModel> {
        return callSingle(surveysApi.loadNotificationSurveyDetails(institutionID,surveyId,surveyInstanceId, recipientId)
                .flatMap {
                    response ->

                    val isAuthorized = response.meta?.isAuthorized ?: false

                    val data = response.data?.let{mapFromWith(it,surveysRemoteMapper)} ?: emptyList()
                    Single.just( SurveysDetailsWrapperModel(isAuthorized,data))
                })
    }






    /**
     * response.data is a list here, and each element is mapped to a SurveyInstanceMetaInfoModel. A
     * null data field yields an empty list rather than an error.
     */
    override fun loadSurveyInstancesMeta(institutionID: String, surveyId: String): Single<List<SurveyInstanceMetaInfoModel>> {
        return callSingle(surveysApi.loadSurveyInstancesMetaInfo(institutionID,surveyId)
                .flatMap { response ->
                
                    val dataList = response.data?.let {mapFromWith(it,surveyInstanceMetaRemoteMapper)} ?: emptyList()
                    Single.just(dataList)
                })
    }

    



    /**
     * Reuses surveyDetailsResponseMapper from loadSurveyList, so a list entry and a single
     * detailed survey share one conversion. This call maps a single item, and its fallback is a
     * default SurveyDetailsItem().
     */
    override fun loadSurveyDetails(institutionID: String, surveyId: String, surveyInstanceId: String): Single<SurveyDetailsItem> {
        return callSingle(surveysApi.loadSurveyDetails(institutionID,surveyId,surveyInstanceId)
                .flatMap { response ->
                    val data = response.data?.let { mapFromWith(it, surveyDetailsResponseMapper)} ?: SurveyDetailsItem()
                    Single.just(data)
                })

    }



    /**
     * Uses userModelRemoteMapper, a ModelMapper rather than a UniModelMapper, to turn each
     * returned user into a UserModel. The result is an empty list when data is null.
     */
    override fun loadSurveyHistory(institutionID: String, surveyId: String): Single<List<UserModel>> {
        return callSingle(surveysApi.loadSurveyHistory(institutionID,surveyId)
                .flatMap { response ->
                    val data = response.data?.let { mapFromWith(it, userModelRemoteMapper)} ?: emptyList()
                    Single.just(data)
                })
    }



}
