/*
 * A question option; only otherText and isSelected can be reassigned after creation.
 */
package com.soldebex.domain.entities

data class SurveyQuestionOptionsModel(
    val id: String = "",
    val text: String = "",
    val isOther: Boolean = false,
    var otherText: String = "",
    var isSelected: Boolean = false
)
