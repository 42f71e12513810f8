/*
 * Holds a reminder's nullable count and type, defaulting to 0 and empty.
 */
package com.soldebex.domain.entities

data class HolidayRemainder(
    val count: Int? = 0,
    val type: String? = ""
)
