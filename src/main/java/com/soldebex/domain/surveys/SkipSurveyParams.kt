/*
 * Holds the three ids a skip request needs, none of them defaulted.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

class SkipSurveyParams(
    val surveyId: String,
    val surveyInstanceId: String,
    val recipientId: String
) : Params
