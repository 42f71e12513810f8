/*
 * Carries a required months string and an optional child id for month overviews.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.base.v2.Params

data class LoadCalendarMonthOverviewParams(
    val months: String,
    val childID: String? = null
) : Params
