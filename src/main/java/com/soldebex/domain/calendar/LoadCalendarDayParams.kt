/*
 * Carries a date string and an optional child id for a single-day calendar load.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.base.v2.Params

data class LoadCalendarDayParams(
    val date: String = "",
    val childID: String? = null
) : Params
