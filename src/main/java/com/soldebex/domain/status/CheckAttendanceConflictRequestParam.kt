/*
 * Holds a child id and a start and end date as strings, each defaulting to empty, usable as v2
 * Params.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.v2.Params

data class CheckAttendanceConflictRequestParam(val childId: String = "",
                                               val startDate: String = "",
                                               val endDate: String = "") : Params
