package com.soldebex.domain.entities

/**
 * One survey waiting for an answer from one recipient.
 */
data class SurveyDetailsModel(
    val recipient: SurveyRecipientModel = SurveyRecipientModel(),
    val surveyInstance: SurveyInstance = SurveyInstance()
) {

    data class SurveyInstance(
        val id: String = "",
        val survey: Survey = Survey()
    )

    data class Survey(
        val id: String = "",
        val questions: List<SurveyQuestionModel> = emptyList()
    )
}
