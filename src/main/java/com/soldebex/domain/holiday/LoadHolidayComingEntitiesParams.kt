/*
 * Holds the holiday id, day id and coming flag for loading coming entities.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.v2.Params

data class LoadHolidayComingEntitiesParams(
  val holidayId: String = "",
  val dayId: String = "",
  val isComing: Boolean = false
) : Params
