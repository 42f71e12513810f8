/*
 * Wraps a survey list with an authorization flag that defaults to false.
 */
package com.soldebex.domain.entities

data class SurveysDetailsWrapperModel(
    val isAuthorized: Boolean = false,
    val surveys: List<SurveyDetailsModel> = emptyList()
)
