/*
 * Holds only holidayId, though loadHolidayAllDays also takes an institution id.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.v2.Params

data class LoadHoliDayAllDaysParams(val holidayId: String) : Params
