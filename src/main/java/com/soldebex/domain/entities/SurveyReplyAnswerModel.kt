/*
 * One given answer: its id, its text and whether it is an other entry.
 */
package com.soldebex.domain.entities

data class SurveyReplyAnswerModel(
    val id: String = "",
    val text: String = "",
    val isOther: Boolean = false
)
