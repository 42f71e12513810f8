/*
 * Holds the holiday, day and class ids and the coming flag that LoadHolidayClassComingEntities
 * forwards; each defaults to empty or false.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.v2.Params

data class LoadHolidayClassComingEntitiesParams(
    val holidayId: String = "",
    val dayId: String = "",
    val classId: String = "",
    val isComing: Boolean = false
) : Params
