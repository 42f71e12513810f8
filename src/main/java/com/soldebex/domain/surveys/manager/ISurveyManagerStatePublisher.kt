package com.soldebex.domain.surveys.manager

interface ISurveyManagerStatePublisher {

    fun isSurveyDetailsScreenAvailable(surveyId: String): Boolean

    /**
     * The bundle is the app layer's reply bundle, so it is typed loosely here.
     */
    fun onSurveyReplySubmitted(state: Int, bundle: Any)
}
