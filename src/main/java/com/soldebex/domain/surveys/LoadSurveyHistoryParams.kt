/*
 * Use-case parameters naming the survey whose history is loaded.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

data class LoadSurveyHistoryParams(val surveyId: String) : Params
