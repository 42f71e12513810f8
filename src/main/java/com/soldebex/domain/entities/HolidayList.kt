/*
 * Holiday feedback entries split into a past list and an upcoming list.
 */
package com.soldebex.domain.entities

data class HolidayList(
    val past: List<HolidayFeedbackModel> = emptyList(),
    val upcoming: List<HolidayFeedbackModel> = emptyList()
)
