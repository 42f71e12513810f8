/*
 * Use-case params pairing an optional reports filter with the subcategories whose average scores
 * get filled in by id.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter
import com.soldebex.domain.entities.ReportSubcategory

data class LoadCompareAverageScoreParams(
        val filter: ChildDevelopmentReportsFilter?,
        val subcategories: List<ReportSubcategory>
) : Params
