/*
 * Pairs one question id with its list of answer requests.
 */
package com.soldebex.domain.entities

data class SurveyQuestionRequestModel(
    val questionId: String,
    val answers: List<SurveyQuestionAnswerRequestModel>
)
