/*
 * Holds the week, year and child id for LoadChildCalendar, each defaulting to empty.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.base.v2.Params

data class LoadChildCalendarParams(
    val week: String = "",
    val year: String = "",
    val childID: String = ""
) : Params
