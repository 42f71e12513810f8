package com.soldebex.domain.entities

/**
 * A chosen option sends its answerId (with the text only for an "other" option); a free-text
 * answer sends only the text.
 */
data class SurveyQuestionAnswerRequestModel(
    val answerId: String? = null,
    val answer: String? = null
)
