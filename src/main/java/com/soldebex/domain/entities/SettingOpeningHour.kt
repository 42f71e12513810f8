/*
 * The opening and closing hours of one named day as text, with a weekend flag.
 */
package com.soldebex.domain.entities

data class SettingOpeningHour(
    val dayName: String = "",
    val openingHour: String = "",
    val closingHour: String = "",
    val isWeekend: Boolean = false
)
