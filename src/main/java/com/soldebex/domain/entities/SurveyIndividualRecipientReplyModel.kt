/*
 * One recipient's reply, with a mutable answers list and an isExpanded flag, both vars that can
 * change in place.
 */
package com.soldebex.domain.entities

data class SurveyIndividualRecipientReplyModel(
    val recipientId: String = "",
    val name: String = "",
    val avatar: String = "",
    val replyDate: String = "",
    var answers: MutableList<SurveyIndividualRecipientReplyAnswerModel> = mutableListOf(),
    var isExpanded: Boolean = false
)
