/*
 * Holds the week, year and staff id for the staff calendar load, each empty by default.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.base.v2.Params

data class LoadStaffCalendarParams(val week: String = "", val year: String = "", val staffID: String = ""): Params
