/*
 * Classroom filter, search keyword, page and filter for loading children.
 */
package com.soldebex.domain.children

import com.soldebex.domain.base.v2.Params

data class LoadClassesChildrenParams(
    val classrooms: String?,
    val keyword: String,
    val page: Int,
    val filter: String?
) : Params
