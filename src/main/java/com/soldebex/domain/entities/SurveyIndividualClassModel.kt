/*
 * A class's individual survey results, with children and staff as SurveyIndividualStaffModel and
 * an isExpanded var that can be toggled in place.
 */
package com.soldebex.domain.entities

data class SurveyIndividualClassModel(
    val title: String = "",
    val count: Int = 0,
    val children: SurveyIndividualStaffModel = SurveyIndividualStaffModel(),
    val staff: SurveyIndividualStaffModel = SurveyIndividualStaffModel(),
    val summary: List<SurveyIndividualClassSummaryModel> = emptyList(),
    var isExpanded: Boolean = false
)
