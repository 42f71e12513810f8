/*
 * Use-case params: optional reports filter, page defaulting to 1, nullable isHdlh flag defaulting
 * to false.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter

data class FilterChildrenReportParams(
        val filter: ChildDevelopmentReportsFilter?,
        val page: Int = 1,
        val isHdlh: Boolean? = false
) : Params
