/*
 * Use-case parameters for one page of the survey list, where every filter is optional.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.Params

data class LoadSurveysListParams(
    val page: Int,
    val status: String?,
    val title: String?,
    val fromDate: String?,
    val toDate: String?,
    val recipients: String?
) : Params
