/*
 * Loads one reply through the response details use case and republishes it as LiveData, together
 * with a flag saying whether it can be edited. The ids come from setResponseParams, which must run
 * before start, because start both subscribes by survey id and loads.
 */
package eu.soldebex.android.app.surveys.response

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyResponseModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveyResponseDetailsParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.Disposable

/**
 * One recipient's reply to a survey instance; it is loaded again when a reply to the survey is
 * submitted (for example after editing this one).
 */
class SurveyResponseViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val surveyResponseDetails: BaseSingleUseCase<SurveyResponseModel, LoadSurveyResponseDetailsParams>,
    private val surveyStateObserver: ISurveyManagerStateObserver
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val onSurveyResponseDetailsLiveData = MutableLiveData<SurveyResponseModel>()
    val canEditReponseLiveData = MutableLiveData<Boolean>()

    /**
     * Holds a default model until the first successful load, then the latest loaded reply.
     */
    var surveyResponseModel = SurveyResponseModel()
        private set

    private var surveyId = ""
    private var surveyInstanceId = ""
    private var recipientId = ""
    private var replySubmittedDisposable: Disposable? = null

    fun setResponseParams(surveyId: String, surveyInstanceId: String, recipientId: String) {
        this.surveyId = surveyId
        this.surveyInstanceId = surveyInstanceId
        this.recipientId = recipientId
    }

    fun setSurveyInstanceId(surveyInstanceId: String) {
        // Only stores the id; the new instance is fetched on the next loadSurveyDetails call.
        this.surveyInstanceId = surveyInstanceId
    }

    override fun start(args: Map<String, Any>) {
        // The previous subscription is disposed first, so a repeated start keeps just one
        // subscription.
        replySubmittedDisposable?.dispose()
        replySubmittedDisposable = surveyStateObserver.subscribeOnSurveyReplySubmitted(surveyId) { _, _ -> loadSurveyDetails() }
        loadSurveyDetails()
    }

    fun loadSurveyDetails() {
        // Every load, including a reload after a submission, shows the loading indicator, and both
        // outcomes hide it again.
        setLoadingVisible(true)
        subscribeSingle(
            surveyResponseDetails.getSingle(LoadSurveyResponseDetailsParams(surveyId, surveyInstanceId, recipientId)),
            onSuccess = {
                setLoadingVisible(false)
                surveyResponseModel = it
                onSurveyResponseDetailsLiveData.postValue(it)
                // A reply can be given or changed only within a known survey instance.
                canEditReponseLiveData.postValue(it.surveyReplyInstance.instanceId.isNotEmpty())
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the reply subscription together with the view model.
        replySubmittedDisposable?.dispose()
    }
}
