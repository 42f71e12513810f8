/*
 * Wraps a list of ReportToiletDiaperItem entries as use-case Params.
 */
package com.soldebex.domain.status.toiletdiaper

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ReportToiletDiaperItem

data class ReportToiletDiaperParams(val items: List<ReportToiletDiaperItem>) : Params
