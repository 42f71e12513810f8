/*
 * Holds the three ids that LoadNotificationSurvey passes on to the surveys data source.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

class LoadNotificationSurveyParams(val surveyId: String,
                                   val surveyInstanceId: String,
                                   val recipientId: String) : Params
