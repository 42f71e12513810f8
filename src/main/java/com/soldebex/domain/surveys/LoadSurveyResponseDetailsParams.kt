/*
 * Use-case parameters naming one recipient's reply within one survey instance.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

data class LoadSurveyResponseDetailsParams(
    val surveyId: String,
    val surveyInstanceId: String,
    val recipientId: String
) : Params
