/*
 * Use-case parameters naming one survey and one of its instances, for loading details.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

data class LoadSurveyDetailsParams(val surveyId: String, val surveyInstanceId: String) : Params
