/*
 * Mutable holiday id and date strings for building the export replies link, each defaulting to
 * null.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.v2.Params

class ExportHolidayRepliesParams(var holidayID : String? = null,
                                 var startDate : String? = null,
                                 var endDate : String? = null) : Params
