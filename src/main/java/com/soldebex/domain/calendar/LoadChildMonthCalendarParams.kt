/*
 * Bundles month, year and child ID strings, each defaulting to empty.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.base.v2.Params

data class LoadChildMonthCalendarParams(
    val month: String = "",
    val year: String = "",
    val childID: String = ""
) : Params
