/*
 * A replied survey: title, description, two flags and its questions; every field defaults to empty
 * or false.
 */
package com.soldebex.domain.entities

data class SurveyReplyDetailsModel(
    val id: String = "",
    val title: String = "",
    val surveyDescription: String = "",
    val isMandatory: Boolean = false,
    val isAnonymous: Boolean = false,
    val questions: List<SurveyReplyResponseQuestionModel> = emptyList()
)
