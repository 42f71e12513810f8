/*
 * Subclassing TypeReference keeps the generic arguments at runtime, so Kodein can match
 * BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams> exactly.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams

import org.kodein.di.TypeReference

class ClassStatusReportVmCheckInSurveysUseCaseType : TypeReference<BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>>()
