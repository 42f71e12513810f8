/*
 * Holds the holiday id, replied flag and page for a paged replies load.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.v2.Params

data class LoadHolidayRepliesParams(val holidayId: String, val isReplied: Boolean, val page: Int) : Params
