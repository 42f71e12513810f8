package com.soldebex.domain.children.attendance

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddAttendanceRemoteRequest

/**
 * View models pass the child as childId; RequestAttendanceSchedule reads it as childID.
 */
class AttendanceScheduleParams(childId: String, val request: AddAttendanceRemoteRequest) : Params {
    val childID = childId
}
