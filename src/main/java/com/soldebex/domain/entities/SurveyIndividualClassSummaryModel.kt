/*
 * The answers to one question, flagged when it is a text area question.
 */
package com.soldebex.domain.entities

data class SurveyIndividualClassSummaryModel(
    val answers: List<SurveyIndividualClassSummaryAnswersModel> = emptyList(),
    val isTextAreaQuestion: Boolean = false
)
