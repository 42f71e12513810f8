package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.SurveyQuestionRequestModel

/**
 * Callers name the arguments surveyID/instanceID/recipientID/questions; the use cases read them
 * under the names below.
 */
class SubmitSurveyAnswersParams(
    surveyID: String,
    instanceID: String,
    recipientID: String,
    questions: List<SurveyQuestionRequestModel>
) : Params {
    val surveyId = surveyID
    val surveyInstanceId = instanceID
    val recipientId = recipientID
    val questionAnswers = questions
}
