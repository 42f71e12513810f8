/*
 * Use-case parameters carrying a list of children's meal reports that are sent together.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.Params

data class ReportChildMealParams(val reportItems: List<ReportMealInfoItem>) : Params
