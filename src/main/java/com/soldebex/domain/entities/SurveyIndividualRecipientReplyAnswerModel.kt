/*
 * One answer keyed by question id; question is a var that stays null until set.
 */
package com.soldebex.domain.entities

data class SurveyIndividualRecipientReplyAnswerModel(
    val questionId: String = "",
    val answer: String = "",
    var question: SurveyInstanceIndividualHeader? = null
)
