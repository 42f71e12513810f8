package com.soldebex.domain.entities

/**
 * typesList holds the content types present on date, e.g. "holiday", "event", "closing_day".
 */
data class CalendarMonthOverviewModel(
    val date: String = "",
    val typesList: List<String> = listOf()
)
