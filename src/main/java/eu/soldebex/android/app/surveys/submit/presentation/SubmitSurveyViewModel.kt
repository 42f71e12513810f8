/*
 * Steps a user through a queue of surveys, or through one reply opened for editing. It turns each
 * survey's questions into list items, checks that required answers are filled, and sends answers
 * through the submit, edit or skip use cases. A new queue enters through addSurveysList, and an
 * edit through populateData. updateCurrentSurveyView shows the head of surveysList, builds its
 * items through reflectCurrentSurveyItems and sets the button text through reflectSurveyType. A
 * successful submit or skip calls onCurrentSurveyItemHandled, which drops the head and shows the
 * next survey, or asks the dialog to close and notifications to refresh. The UI receives every
 * result through postValue on the MutableLiveData fields.
 */
package eu.soldebex.android.app.surveys.submit.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveyQuestionModel
import com.soldebex.domain.entities.SurveyQuestionOptionsModel
import com.soldebex.domain.entities.SurveyQuestionRequestModel
import com.soldebex.domain.entities.SurveyRecipientModel
import com.soldebex.domain.entities.SurveyReplyResponseQuestionModel
import com.soldebex.domain.entities.SurveyResponseModel
import com.soldebex.domain.notifications.INotificationStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.SkipSurveyParams
import com.soldebex.domain.surveys.SubmitSurveyAnswersParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStatePublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.surveys.submit.presentation.entities.CheckBoxesSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.IInputSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.IQuestionnaireSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.ISurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.InputSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.MultiChoiceSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.SurveyItemOptionModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

/**
 * The three mappers arrive as plain constructor parameters and are kept as private fields below.
 * The three use cases are used directly as constructor properties.
 */
class SubmitSurveyViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    questionOptionsMapper: UniModelMapper<SurveyQuestionOptionsModel, SurveyItemOptionModelView>,
    questionAnswersRequestMapper: UniModelMapper<ISurveyItem, SurveyQuestionRequestModel>,
    private val submitSurveyAnswers: BaseSingleUseCase<BaseResult, SubmitSurveyAnswersParams>,
    private val editSurveyAnswers: BaseSingleUseCase<BaseResult, SubmitSurveyAnswersParams>,
    private val skipSurvey: BaseSingleUseCase<BaseResult, SkipSurveyParams>,
    private val notificationStatePublisher: INotificationStatePublisher,
    questionModelMapper: UniModelMapper<SurveyReplyResponseQuestionModel, SurveyQuestionModel>,
    private val surveyStatePublisher: ISurveyManagerStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Head of surveysList, or null when the queue is empty. Skip, and submit outside edit mode,
     * read their ids from it and fall back to "" for each missing part.
     */
    private var currentSurvey: SurveyDetailsModel? = null
    /**
     * Only populateData sets this to true. It decides which item list submit validates, where the
     * ids come from, and whether the edit use case can be chosen.
     */
    var isEdit = false
    /**
     * Controls the button text. It is recomputed from the queue size on each refresh and forced to
     * true in edit mode.
     */
    private var isSingleSurvey = false
    private val questionOptionsMapper = questionOptionsMapper
    private val questionAnswersRequestMapper = questionAnswersRequestMapper
    private val questionModelMapper = questionModelMapper
    val successMessageLiveData = MutableLiveData<String>()


    val submitButtonTextLiveData = MutableLiveData<String>()
    val surveyDetailsLiveData = MutableLiveData<SurveyDetailsModel>()
    val surveyEditDetailsLiveData = MutableLiveData<SurveyResponseModel>()
    val onSurveyItemsAvailable = MutableLiveData<List<ISurveyItem>>()
    /**
     * Queue of surveys still to handle. Index 0 is the survey on screen.
     */
    private var surveysList = mutableListOf<SurveyDetailsModel>()
    /**
     * Items for the survey on screen. reflectCurrentSurveyItems builds them, validateSurveyItems
     * checks them, and onSubmitClicked maps them into the request.
     */
    private var surveyItemsModelViewList = mutableListOf<ISurveyItem>()
    /**
     * Starts empty and is replaced only by populateData. Outside edit mode its replyDate has no
     * effect on the result, because readBefore is only used together with isEdit.
     */
    private var surveyResponseModel = SurveyResponseModel()
    var dismissDialogLiveData = MutableLiveData<Boolean>()
    var notifySurveyItemsAdapterDataSetChanged = MutableLiveData<Boolean>()


    /**
     * Replaces the whole queue and shows its first survey at once, unlike onNewSurveysAdded.
     */
    fun addSurveysList(surveysList: List<SurveyDetailsModel>) {
        this.surveysList.clear()
        this.surveysList.addAll(surveysList)
        updateCurrentSurveyView()
    }

    private fun reflectSurveyType() {
        if (isSingleSurvey) {
            submitButtonTextLiveData.postValue(getString(R.string.submit))
        } else {
            // The button text refers to the recipient of the next survey in the queue
            when (surveysList[1].recipient.type) {
                SurveyRecipientModel.Type.PERSON -> {

                    submitButtonTextLiveData.postValue(
                        getString(R.string.submit_answer_other_children_staff)
                    )

                }
                else -> {
                    submitButtonTextLiveData.postValue(
                        getString(R.string.submit_answer_other_children)
                    )
                }
            }
        }
    }

    private fun updateCurrentSurveyView() {
        // For example, three queued surveys give false, so the button names the next recipient;
        // one survey gives true, so the button reads "submit".
        isSingleSurvey = surveysList.size <= 1
        currentSurvey = surveysList.firstOrNull()
        // A new list object is assigned, so the list posted for the previous survey is not changed
        // by the items added next.
        surveyItemsModelViewList = mutableListOf()
        surveyDetailsLiveData.postValue(currentSurvey)
        // If any link in this chain is null, the questions list is empty and an empty item list is
        // posted.
        val questions = currentSurvey?.surveyInstance?.survey?.questions.orEmpty()
        reflectCurrentSurveyItems(questions)
        reflectSurveyType()
    }

    /**
     * Appends one item per question whose type is "multiple_choice", "checkboxes" or "textarea". A
     * question of any other type adds no item.
     */
    private fun reflectCurrentSurveyItems(surveyItems: List<SurveyQuestionModel>) {

        for (surveyItem in surveyItems) {
            when (surveyItem.type) {
                "multiple_choice" -> {
                    surveyItemsModelViewList.add(
                        MultiChoiceSurveyItem(
                            id = surveyItem.id,
                            title = surveyItem.text,
                            isMandatory = surveyItem.isRequired,
                            itemOptions = surveyItem.questionOptions.mapFromWith(
                                questionOptionsMapper
                            ),
                            hasOther = surveyItem.hasOther,
                            answers = surveyItem.answers
                        ).apply {
                            // Gives each option the itemType of its parent item.
                            itemOptions.forEach {
                                it.setParentViewType(itemType)
                            }
                        }
                    )
                }

                "checkboxes" -> {
                    surveyItemsModelViewList.add(
                        CheckBoxesSurveyItem(
                            id = surveyItem.id,
                            title = surveyItem.text,
                            isMandatory = surveyItem.isRequired,
                            itemOptions = surveyItem.questionOptions.mapFromWith(
                                questionOptionsMapper
                            ),
                            hasOther = surveyItem.hasOther,
                            answers = surveyItem.answers
                        ).apply {
                            itemOptions.forEach {
                                it.setParentViewType(itemType)
                            }
                        }
                    )

                }

                "textarea" -> {
                    surveyItemsModelViewList.add(
                        InputSurveyItem(
                            itemId = surveyItem.id,
                            itemTitle = surveyItem.text,
                            isSurveyMandatory = surveyItem.isRequired,
                            userInput = surveyItem.answers.firstOrNull()
                                ?.text ?: ""
                        )
                    )
                }
            }
        }
        // Posts the list instance itself. Later changes made in place, such as required hints or
        // the edit-mode replacement, show through the same reference.
        onSurveyItemsAvailable.postValue(surveyItemsModelViewList)
    }

    /**
     * An empty queue also closes the dialog. Edit mode never fills surveysList, so there a
     * successful submit goes straight to dismissal.
     */
    private fun onCurrentSurveyItemHandled() {

        if (surveysList.isNotEmpty()) {
            surveysList.removeAt(0)
            if (surveysList.isNotEmpty()) {
                updateCurrentSurveyView()
            } else {
                dismissDialogLiveData.postValue(true)
                notificationStatePublisher.notifyToRefreshNotifications()
            }
        } else {
            dismissDialogLiveData.postValue(true)
            notificationStatePublisher.notifyToRefreshNotifications()
        }
    }

    /**
     * Checks every item without stopping at the first failure, so every required hint is updated
     * in one pass. A choice item passes if it is optional or has any selected option. A text item
     * passes if it is optional or its input is non-empty. An item that implements neither
     * interface is not checked.
     */
    private fun validateSurveyItems(onInputsValid: () -> Unit) {
        var allInputsValid = true
        surveyItemsModelViewList.forEach {
            if (it is IQuestionnaireSurveyItem) {
                if (!it.isSurveyMandatory)
                    it.showRequiredHint(false)
                else if (it.getSurveyItemOptions().any { option -> option.isSelected })
                    it.showRequiredHint(false)
                else {
                    it.showRequiredHint(true)
                    allInputsValid = false
                }
            } else if (it is IInputSurveyItem) {
                if (!it.isSurveyMandatory || it.getUserInput().isNotEmpty())
                    it.showRequiredHint(false)
                else {
                    it.showRequiredHint(true)
                    allInputsValid = false
                }
            }
        }
        // The adapter is told to redraw even when validation fails, so the hints just set become
        // visible.
        notifySurveyItemsAdapterDataSetChanged.postValue(true)
        if (allInputsValid) {
            // The callback runs only when every checked item passed.
            onInputsValid.invoke()
        }
    }

    /**
     * Public, and written by onSubmitClicked just before the request. The success callback reads
     * these same fields.
     */
    var surveyID = ""
    var surveyInstanceID = ""
    var recipientID = ""

    /**
     * Only appends. The survey on screen, isSingleSurvey and the button text stay as they are
     * until the next refresh.
     */
    fun onNewSurveysAdded(surveysList: List<SurveyDetailsModel>) {
        this.surveysList.addAll(surveysList)
    }

    // region public functions
    fun populateData(
        surveyResponseModel: SurveyResponseModel
    ) {
        // Enters edit mode. Items are built from the reply's questions, which questionModelMapper
        // converts into SurveyQuestionModel first.
        this.surveyResponseModel = surveyResponseModel
        isSingleSurvey = true
        isEdit = true
        surveyEditDetailsLiveData.postValue(surveyResponseModel)
        reflectCurrentSurveyItems(
            surveyResponseModel.surveyReplyInstance.survey.questions.mapFromWith(
                questionModelMapper
            )

        )
        reflectSurveyType()
    }

    fun onSkipClicked() {
        // The ids come from the current survey. On an empty queue each one is "".
        val surveyID = currentSurvey?.surveyInstance?.survey?.id ?: ""
        val surveyInstanceID = currentSurvey?.surveyInstance?.id ?: ""
        val recipientID = currentSurvey?.recipient?.id ?: ""

        val single = skipSurvey.getSingle(
            SkipSurveyParams(
                surveyId = surveyID,
                surveyInstanceId = surveyInstanceID,
                recipientId = recipientID
            )
        )
        setLoadingVisible(true)
        // On success the queue moves forward. On error the same survey stays on screen, and the
        // message is passed to notifyErrorObserver with code 0.
        subscribeSingle(
            single = single,
            onSuccess = {

                setLoadingVisible(false)
                onCurrentSurveyItemHandled()
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    fun onSubmitClicked(surveysList: List<ISurveyItem>) {

        if (isEdit) {
            // The copy is taken first because the caller may pass back the same list instance that
            // onSurveyItemsAvailable posted. Clearing that list before copying would then empty
            // both.
            val list = ArrayList<ISurveyItem>()
            list.addAll(surveysList)
            surveyItemsModelViewList.clear()
            surveyItemsModelViewList.addAll(list)
        }

        validateSurveyItems {
            var single: Single<BaseResult>
            // Only answered items go into the request, so an optional question left blank is left
            // out.
            val surveyOptions = surveyItemsModelViewList
                .filter { it.isAnswered }
                .mapFromWith(questionAnswersRequestMapper)

            // A non-empty replyDate marks a reply that was already submitted.
            val readBefore = surveyResponseModel.surveyReplyInstance.replyDate.isNotEmpty()

            // In edit mode the ids come from the reply being edited, not from the queue.
            if (isEdit) {
                surveyID = surveyResponseModel.surveyReplyInstance.survey.id
                surveyInstanceID = surveyResponseModel.surveyReplyInstance.instanceId
                recipientID = surveyResponseModel.recipient.id
            } else {
                surveyID = currentSurvey?.surveyInstance?.survey?.id ?: ""
                surveyInstanceID = currentSurvey?.surveyInstance?.id ?: ""
                recipientID = currentSurvey?.recipient?.id ?: ""
            }

            // Editing an already submitted reply goes through the edit use case
            single = if (isEdit && readBefore) {
                // For example, isEdit with replyDate "x" uses the edit use case. isEdit with an
                // empty replyDate, or any submit outside edit mode, uses the submit use case.
                editSurveyAnswers.getSingle(
                    SubmitSurveyAnswersParams(
                        surveyID = surveyID,
                        instanceID = surveyInstanceID,
                        recipientID = recipientID,
                        questions = surveyOptions
                    )
                )
            } else {
                submitSurveyAnswers.getSingle(
                    SubmitSurveyAnswersParams(
                        surveyID = surveyID,
                        instanceID = surveyInstanceID,
                        recipientID = recipientID,
                        questions = surveyOptions
                    )
                )
            }
            // The loading indicator is shown only after validation passes, because this block runs
            // inside the validation callback.
            this.setLoadingVisible(true)
            subscribeSingle(
                single = single,
                onSuccess = {
                    setLoadingVisible(false)
                    if (surveyStatePublisher.isSurveyDetailsScreenAvailable(surveyID)) {
                        // The reply is reported only when the survey's details screen is
                        // available, according to isSurveyDetailsScreenAvailable. The state is
                        // SURVEY_SUBMITTED_STATE, and the bundle carries the three ids.
                        surveyStatePublisher.onSurveyReplySubmitted(
                            SURVEY_SUBMITTED_STATE,
                            SurveyReplyBundle(
                                surveyID = surveyID,
                                instanceID = surveyInstanceID,
                                recipientID = recipientID
                            )
                        )
                    }
                    onCurrentSurveyItemHandled()
                },
                onError = {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
            )
        }
    }

    //endregion

    override fun start(args: Map<String, Any>) {

    }
}
