/*
 * Use-case parameters wrapping the individual survey instance whose answers, questions and summary
 * are loaded.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.SurveyInstanceIndividualModel

data class LoadSurveyAnswersQuestionsAndSummaryParams(val surveyInstanceIndividualModel: SurveyInstanceIndividualModel) : Params
