/*
 * Date range used to load closing days, with a flag that includes weekends.
 */
package com.soldebex.domain.closingdays

import com.soldebex.domain.base.v2.Params

data class LoadClosingDaysParams(val startDate: Long, val endDate: Long, val withWeekends: Boolean) : Params
