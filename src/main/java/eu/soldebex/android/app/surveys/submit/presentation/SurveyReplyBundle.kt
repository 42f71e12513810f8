/*
 * Carries the ids that name one survey reply, plus a submitted-state value.
 */
package eu.soldebex.android.app.surveys.submit.presentation

const val SURVEY_SUBMITTED_STATE = 1

data class SurveyReplyBundle(
    val surveyID: String,
    val instanceID: String,
    val recipientID: String
)
