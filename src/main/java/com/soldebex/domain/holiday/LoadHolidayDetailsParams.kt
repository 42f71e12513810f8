package com.soldebex.domain.holiday

import com.soldebex.domain.base.v2.Params

/**
 * Callers name the arguments holidayId/childId, while the use cases read holidayID/childID.
 */
class LoadHolidayDetailsParams(holidayId: String, childId: String? = null) : Params {
    val holidayID = holidayId
    val childID = childId
}
