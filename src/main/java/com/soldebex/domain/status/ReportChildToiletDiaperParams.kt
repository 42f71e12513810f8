/*
 * Typed Params that wraps the toilet and diaper items to report in one list.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ReportToiletDiaperItem

data class ReportChildToiletDiaperParams(val list: List<ReportToiletDiaperItem>) : Params
