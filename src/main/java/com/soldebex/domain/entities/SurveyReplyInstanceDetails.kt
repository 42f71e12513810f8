/*
 * Ties one reply instance and its date to the survey it answers.
 */
package com.soldebex.domain.entities

data class SurveyReplyInstanceDetails(
    val instanceId: String = "",
    val replyDate: String = "",
    val survey: SurveyReplyDetailsModel = SurveyReplyDetailsModel()
)
