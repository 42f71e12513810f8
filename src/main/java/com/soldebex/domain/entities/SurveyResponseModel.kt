/*
 * Pairs a survey recipient with one reply instance; both default to empty models.
 */
package com.soldebex.domain.entities

data class SurveyResponseModel(
    val recipient: SurveyRecipientModel = SurveyRecipientModel(),
    val surveyReplyInstance: SurveyReplyInstanceDetails = SurveyReplyInstanceDetails()
)
