package com.soldebex.domain.entities

/**
 * type: 1 multiple choice, 2 checkboxes, 3 text area, 4 anything else.
 */
data class SurveyReplyResponseQuestionModel(
    val id: String = "",
    val text: String = "",
    val type: Int = 0,
    val hasOther: Boolean = false,
    val isRequired: Boolean = false,
    val answers: List<SurveyReplyAnswerModel> = emptyList(),
    val questionOptions: List<SurveyQuestionOptionsModel> = emptyList()
)
