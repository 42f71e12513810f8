package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams

import org.kodein.di.TypeReference

/**
 * Reusable type token for resolving the pre check-in surveys use case.
 */
class CheckSurveysWithCheckInTypeReference : TypeReference<BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>>()
