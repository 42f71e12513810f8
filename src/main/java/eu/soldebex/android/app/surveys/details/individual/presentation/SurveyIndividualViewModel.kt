/*
 * start stores the ids, subscribes to reply submissions for the survey and loads the instances.
 * loadIndividualDetails fires two separate requests keyed by the current ids: one for the header,
 * posted to surveyDetailsLiveData, and a chained one for the replies, posted to
 * individualDetailsLiveData. surveyId, surveyInstanceId and instances are readable by the fragment
 * but set only here. Failures of the instances and replies loads go to the error observer with
 * code 0.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveyAnswersQuestionsAndSummaryParams
import com.soldebex.domain.surveys.LoadSurveyAnswersQuestionsParams
import com.soldebex.domain.surveys.LoadSurveyDetailsParams
import com.soldebex.domain.surveys.LoadSurveyInstanceIndividualDetailsParams
import com.soldebex.domain.surveys.LoadSurveyInstancesMetaParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver
import com.soldebex.domain.surveys.manager.ISurveyManagerStatePublisher
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.Disposable

/**
 * The individual replies of one survey instance, grouped by class. The survey's details and its
 * instances are loaded alongside; the replies are reloaded when a reply to this survey is
 * submitted or another instance is chosen.
 */
class SurveyIndividualViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSurveyInstancesMeta: BaseSingleUseCase<List<SurveyInstanceMetaInfoModel>, LoadSurveyInstancesMetaParams>,
    private val loadSurveyDetails: BaseSingleUseCase<SurveyDetailsItem, LoadSurveyDetailsParams>,
    private val loadSurveyIndividualDetails: BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyInstanceIndividualDetailsParams>,
    private val loadSurveyAnswersQuestions: BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyAnswersQuestionsParams>,
    private val loadSurveyAnswersQuestionsSummary: BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyAnswersQuestionsAndSummaryParams>,
    surveyStatePublisher: ISurveyManagerStatePublisher,
    private val surveyStateObserver: ISurveyManagerStateObserver
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val ARG_SURVEY_ID = "arg_survey_id"
        const val ARG_SURVEY_INSTANCE_ID = "arg_survey_instance_id"
    }

    val surveyDetailsLiveData = MutableLiveData<SurveyDetailsItem>()
    val instancesLiveData = MutableLiveData<List<SurveyInstanceMetaInfoModel>>()
    val individualDetailsLiveData = MutableLiveData<SurveyInstanceIndividualModel>()

    /**
     * Empty until start; the fragment reads it when opening a reply.
     */
    var surveyId = ""
        private set
    var surveyInstanceId = ""
        private set
    /**
     * Last list loaded by loadInstances, empty until then; the fragment's instance picker and the
     * reply screen use it.
     */
    var instances: List<SurveyInstanceMetaInfoModel> = emptyList()
        private set

    private var replySubmittedDisposable: Disposable? = null

    /**
     * The ids are stored first because the subscription callback and both loads read these fields.
     */
    override fun start(args: Map<String, Any>) {
        surveyId = args[ARG_SURVEY_ID] as? String ?: ""
        surveyInstanceId = args[ARG_SURVEY_INSTANCE_ID] as? String ?: ""
        replySubmittedDisposable?.dispose()
        // The callback reads surveyInstanceId when it fires, so a submitted reply reloads
        // whichever instance is selected at that moment.
        replySubmittedDisposable = surveyStateObserver.subscribeOnSurveyReplySubmitted(surveyId) { _, _ -> loadIndividualDetails() }
        loadInstances()
        // With no instance id the replies wait for loadInstances: starting with "" and instances
        // [a, b] leads to selectInstance(a), which loads a.
        if (surveyInstanceId.isNotEmpty()) loadIndividualDetails()
    }

    /**
     * Shows the replies of the instance with [instanceId] instead of the current one.
     */
    fun selectInstance(instanceId: String) {
        // Neither LiveData is cleared, so the previous instance's data stays shown until the new
        // load posts.
        surveyInstanceId = instanceId
        loadIndividualDetails()
    }

    private fun loadInstances() {
        // instances is assigned before selectInstance and the post, so the fragment's observer can
        // already find the chosen id's date.
        subscribeSingle(loadSurveyInstancesMeta.getSingle(LoadSurveyInstancesMetaParams(surveyId)), onSuccess = {
            instances = it
            // Without a given instance the first (latest) one is shown.
            if (surveyInstanceId.isEmpty() && it.isNotEmpty()) selectInstance(it.first().id)
            instancesLiveData.postValue(it)
        }, onError = { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    private fun loadIndividualDetails() {
        // The header request runs on its own, outside the loading indicator, and posts only on
        // success.
        subscribeSingle(loadSurveyDetails.getSingle(LoadSurveyDetailsParams(surveyId, surveyInstanceId)), onSuccess = {
            surveyDetailsLiveData.postValue(it)
        })
        setLoadingVisible(true)
        // The loaded individual model feeds a second use case chosen by isDualPane; both return
        // the same model type, so one LiveData serves either layout.
        val single = loadSurveyIndividualDetails.getSingle(LoadSurveyInstanceIndividualDetailsParams(surveyId, surveyInstanceId))
            .flatMap {
                // Tablets show a summary per question next to each class, phones the answers per
                // recipient.
                if (isDualPane()) loadSurveyAnswersQuestionsSummary.getSingle(LoadSurveyAnswersQuestionsAndSummaryParams(it))
                else loadSurveyAnswersQuestions.getSingle(LoadSurveyAnswersQuestionsParams(it))
            }
        // The loading indicator is hidden on both success and failure, matching the show before
        // the request.
        subscribeSingle(single, onSuccess = {
            setLoadingVisible(false)
            individualDetailsLiveData.postValue(it)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        super.onCleared()
        replySubmittedDisposable?.dispose()
    }
}
