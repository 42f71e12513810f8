package com.soldebex.domain.children.attendance

import com.soldebex.domain.base.v2.Params

/**
 * The child and the days, in epoch millis, a new attendance schedule would cover.
 */
class AttendanceCheckReservedParams(
    val childId: String = "",
    val fromDate: Long = -1,
    val toDate: Long = -1
) : Params
