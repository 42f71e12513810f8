/*
 * Both ids default to empty strings when a caller omits them.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

class LoadSurveyInstanceIndividualDetailsParams(
    val surveyId: String = "",
    val surveyInstanceId: String = ""
) : Params
