/*
 * Selects the report legend by a show type and a progress type, both taken from
 * ChildDevelopmentReportsFilter.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter

data class LoadReportLegendParams(
    val showType: ChildDevelopmentReportsFilter.ShowType,
    val progressType: ChildDevelopmentReportsFilter.ProgressType
) : Params
