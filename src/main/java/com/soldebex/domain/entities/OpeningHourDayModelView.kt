package com.soldebex.domain.entities

/**
 * Today's opening and closing time, in milliseconds.
 */
data class OpeningHourDayModelView(
    val openingHour: Long = 0L,
    val closingHour: Long = 0L
)
