/*
 * All holiday days in one list, empty by default.
 */
package com.soldebex.domain.entities

data class HolidayAllDaysModel(val allDays: List<HolidayDay> = emptyList())
