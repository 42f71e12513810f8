/*
 * Child id and month for the calendar load, both empty by default.
 */
package com.soldebex.domain.children.attendance

import com.soldebex.domain.base.v2.Params

data class LoadChildAttendanceCalendarParams(
    val month: String = "",
    val childID: String = ""
) : Params
