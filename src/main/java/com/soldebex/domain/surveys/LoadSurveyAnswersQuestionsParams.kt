/*
 * Use-case parameters wrapping the individual survey instance whose answers and questions are
 * loaded.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.SurveyInstanceIndividualModel

data class LoadSurveyAnswersQuestionsParams(val surveyInstanceIndividualModel: SurveyInstanceIndividualModel) : Params
