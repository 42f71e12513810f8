/*
 * Plain record of who did an action and when, stored as display strings that default to empty.
 */
package com.soldebex.domain.entities

data class SurveyLastActionModel(
    val fullName: String = "",
    val dayName: String = "",
    val time: String = "",
    val date: String = "",
    val action: String = ""
)
