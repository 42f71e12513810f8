package com.soldebex.domain.status

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildrenAttendingDaysRequest

/**
 * Callers pass the requests as childrenAttendingDaysRequests; the use case reads them as
 * childrenConflict.
 */
class ChildrenAttendingDaysRequestParams(childrenAttendingDaysRequests: List<ChildrenAttendingDaysRequest>) : Params {
    val childrenConflict = childrenAttendingDaysRequests
}
