/*
 * Carries the week, the year and an optional child id for weekly calendar loads.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.base.v2.Params

data class LoadCalendarParams(
    val week: String = "",
    val year: String = "",
    val childId: String? = null
) : Params
